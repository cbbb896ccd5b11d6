package calrorel.spt.ttrsmessage.DataAccessObject.DaoNormalMess;

/**
 * Gson model of the answer to setshowmessage, which releases a message once its media are
 * uploaded. Its content is not read: a successful answer is what counts.
 */
public class MessageSetShowMessageCollectionDao {
}
