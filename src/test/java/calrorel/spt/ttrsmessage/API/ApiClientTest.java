/*
 * Drives ApiClient's calls against the MessageCentreServer from HostStandIns and checks what comes
 * back and what the server received. Each call takes a listener, and its callbacks put the answer,
 * or a failure marker string, into one shared result slot. awaitResult then waits for that slot to
 * fill and empties it, so the calls in a test must run one after another. The cases cover a QR
 * code lookup, history after a given message id, the newer send call, and an upload cancelled
 * mid-way.
 */
package calrorel.spt.ttrsmessage.API;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import calrorel.spt.ttrsmessage.DataAccessObject.DaoHistoryMessage.HistoryCollectionDao;
import calrorel.spt.ttrsmessage.DataAccessObject.DaoHistoryMessage.HistoryDao;
import calrorel.spt.ttrsmessage.DataAccessObject.DaoNormalMess.MessageSendCollectionDao;
import calrorel.spt.ttrsmessage.DataAccessObject.DaoNormalMess.MessageUploadFileMediaMessage;
import calrorel.spt.ttrsmessage.HostSteps;
import calrorel.spt.ttrsmessage.Model.HistoryQRcodeModel;
import calrorel.spt.ttrsmessage.Model.MessageModel;
import calrorel.spt.ttrsmessage.SharedPreferencesData.PreferSetting;
import calrorel.spt.ttrsmessage.SharedPreferencesData.PreferUser;
import calrorel.spt.ttrsmessage.stubs.HostStandIns;
import calrorel.spt.ttrsmessage.stubs.MessageCentreServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {

    private MessageCentreServer server;
    /**
     * Written by whichever listener callback runs, possibly off the test thread, and read by
     * awaitResult; null means no answer has arrived yet.
     */
    private final AtomicReference<Object> result = new AtomicReference<>();

    @Before
    public void setUp() {
        HostStandIns.install();
        server = MessageCentreServer.get();
    }

    /**
     * Waits until a callback has stored something, then returns it and resets the slot to null, so
     * the next await cannot return the previous call's answer.
     */
    private Object awaitResult() {
        HostSteps.until(() -> result.get() != null);
        return result.getAndSet(null);
    }

    /** A known QR code gives its video's entry; an unknown one fails. */
    @Test
    public void qrCodeDetailComesFromServer() {
        Api.GetQrCodeDetailListener listener = new Api.GetQrCodeDetailListener() {
            @Override
            public void onSuccess(HistoryQRcodeModel historyQRcodeModel) {
                result.set(historyQRcodeModel);
            }

            @Override
            public void onFail() {
                result.set("fail");
            }
        };
        // The video URL comes back built on the server's own base URL, so the expected value is
        // built from server.url() rather than fixed.
        new ApiClient().getQrCodeDetail("QR-CPR-02", listener);
        HistoryQRcodeModel qr = (HistoryQRcodeModel) awaitResult();
        assertEquals(server.url() + "files/qr_cpr_kid.mp4", qr.getUrl());
        assertEquals("การทำ CPR เด็ก", qr.getFilename());
        // The same listener object is reused; onFail stores the marker "fail", which is what the
        // second await expects for an unknown code.
        new ApiClient().getQrCodeDetail("QR-NONE", listener);
        assertEquals("fail", awaitResult());
    }

    /** The full history after lastid, the newer send API, and an upload cancelled while running. */
    @Test
    public void otherCallsWorkAgainstServer() throws Exception {
        PreferUser preferUser = HostSteps.storeUser();
        // With the last seen id set to 101, only messages after it come back: the single entry
        // with id 102.
        preferUser.setLastMessageID(101);
        new ApiClient().historyMessage(preferUser, new PreferSetting(RuntimeEnvironment.getApplication()),
                new Api.historyListener() {
                    @Override
                    public void success(HistoryCollectionDao historyCollectionDao) {
                        result.set(historyCollectionDao.getMessage());
                    }

                    @Override
                    public void fail(String message) {
                        result.set(message);
                    }
                });
        // Unchecked cast: success stores the list from getMessage, while fail stores a String,
        // which would make the cast fail here instead of at the asserts.
        List<HistoryDao> history = (List<HistoryDao>) awaitResult();
        assertEquals(1, history.size());
        assertEquals(102, (int) history.get(0).getMessageid());
        assertEquals("ศูนย์ TTRS ได้รับข้อความของท่านแล้ว", history.get(0).getMessageOrgtext());

        MessageModel message = new MessageModel();
        message.setTypa("1");
        message.setMethod("addmobileapp");
        message.setIdentification_patient("somchai");
        message.setTxtMessage("ส่งผ่าน API ใหม่");
        new ApiClient().sendMessageNewApi(message, new Api.sendMessageNewApiListener() {
            @Override
            public void success(MessageSendCollectionDao messageSendCollectionDao) {
                result.set(messageSendCollectionDao);
            }

            @Override
            public void fail(String message) {
                result.set(message);
            }
        });
        assertTrue(awaitResult() instanceof MessageSendCollectionDao);
        // The server records what it received, so the text and the type set through setTypa can be
        // checked on the server side as well as through the listener.
        MessageCentreServer.Message sent = server.lastMessage();
        assertEquals("ส่งผ่าน API ใหม่", sent.text);
        assertEquals("1", sent.type);

        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        // A 4096-byte file of zeros gives the upload some content to send while it is cancelled.
        Files.write(photo.toPath(), new byte[4096]);
        ApiClient upload = new ApiClient();
        assertFalse(upload.isRunning());
        // The upload is attached to the id the server gave the message sent just above.
        upload.uploadFile(String.valueOf(sent.id), photo.getPath(), new Api.uploadFileListener() {
            @Override
            public void onSuccess(MessageUploadFileMediaMessage mediaMessageCollectionDao) {
                result.set("uploaded");
            }

            @Override
            public void onFail(String error) {
                result.set("cancelled");
            }

            @Override
            public void onProgress(int percent) {
            }
        });
        // isRunning is already true right after uploadFile returns, so the upload runs in the
        // background and can still be cancelled on the next line.
        assertTrue(upload.isRunning());
        upload.cancel();
        // Cancelling is reported through onFail, and isRunning is false again afterwards.
        assertEquals("cancelled", awaitResult());
        assertFalse(upload.isRunning());
    }
}
