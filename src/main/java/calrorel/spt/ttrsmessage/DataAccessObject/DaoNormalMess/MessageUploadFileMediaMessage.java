package calrorel.spt.ttrsmessage.DataAccessObject.DaoNormalMess;

/**
 * Gson model of the answer to a photo or video upload. Its content is not read: a successful
 * answer is what counts.
 */
public class MessageUploadFileMediaMessage {
}
