package calrorel.spt.ttrsmessage.DataAccessObject.DaoNormalMess;

/**
 * Gson model of the answer to a message sent through the newer API. Its content is not read: a
 * successful answer is what tells the caller the message was taken.
 */
public class MessageSendCollectionDao {
}
