/*
 * Checks the helpers the screens rest on: DataUtils.clear, JSONCallBack's split of replies into
 * code, message and object, RegUtils.isMobileNO, and LGImgCompressor's size limit and callback
 * thread. The asynchronous tests collect callback values into a list and wait through sizeIs until
 * the list holds the expected count.
 */
package com.daltavan.cgwhole.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.daltavan.cgwhole.AppTest;
import com.daltavan.cgwhole.domain.PicItem;
import com.daltavan.cgwhole.utils.bitmap.LGImgCompressor;
import com.lzy.okgo.OkGo;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Callable;

import okhttp3.Call;
import okhttp3.Response;

/** The rules the jobs rest on: stored data, reply parsing, phone numbers, picture compression. */
public class UtilsTest extends AppTest {

    @Test
    public void clearDropsTheUserButKeepsTheAddressAndTheDraft() throws Exception {
        loggedIn("13912345678", "secret1");
        DataUtils.setEmail("w@example.com");
        DataUtils.setAddress("文化路1号");
        DataUtils.setIsCompany(true);
        List<PicItem> draft = new ArrayList<>();
        // The draft holds one picture and one add cell and is saved under the key tousu.
        draft.add(new PicItem("/sdcard/a.jpg", true));
        draft.add(new PicItem("", false));
        DataUtils.savePics(context, "tousu", draft);

        DataUtils.clear(context);

        assertFalse(DataUtils.isLogin(context));
        // Joining every user field into one string asserts that each of them is empty after clear.
        assertEquals("", DataUtils.getUserId(context) + DataUtils.getNickName(context) + DataUtils.getPhoneNumber(context)
                + DataUtils.getEmail() + DataUtils.getAddress() + DataUtils.getName() + DataUtils.getCompanyId());
        assertFalse(DataUtils.isCompany());
        // The port and ip keep the test server's values, and the draft still reads back with both
        // cells.
        assertEquals(server.port(), DataUtils.getPort(context));
        assertEquals("127.0.0.1", DataUtils.getIp(context));
        List<PicItem> pics = DataUtils.getPics(context, "tousu");
        assertEquals(2, pics.size());
        assertEquals("/sdcard/a.jpg", pics.get(0).getPath());
        assertTrue(pics.get(0).isPic());
        assertFalse(pics.get(1).isPic());
        // An entry is added to the returned list, and a read of another key, zixun, must then be
        // empty.
        pics.add(new PicItem("/sdcard/b.jpg", true));
        assertTrue(DataUtils.getPics(context, "zixun").isEmpty());
    }

    @Test
    public void jsonCallBackPassesCodeMsgAndReplyAndSendsNonJsonToOnError() throws Exception {
        String userId = register("13912345678", "secret1");
        final List<Object> got = new ArrayList<>();
        // Each success appends code, message and object in that order, and each error appends its
        // exception, so entries 0 to 2 come from the good login and 3 to 5 from the bad one.
        JSONCallBack callBack = new JSONCallBack() {
            @Override
            protected void onSuccess(int code, JSONObject obj, String msg) {
                got.add(code);
                got.add(msg);
                got.add(obj);
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                got.add(e);
            }
        };
        OkGo.post(Urls.LOGIN()).params("phone", "13912345678").params("password", "secret1").execute(callBack);
        await(sizeIs(got, 3));
        // The second request goes out only after the first has added its three entries, which
        // keeps their order fixed.
        OkGo.post(Urls.LOGIN()).params("phone", "13912345678").params("password", "wrong1").execute(callBack);
        await(sizeIs(got, 6));
        assertEquals(1, got.get(0));
        assertEquals("登录成功", got.get(1));
        assertEquals(userId, ((JSONObject) got.get(2)).getJSONObject("data").getString("user_id"));
        assertEquals(0, got.get(3));
        assertEquals("手机号或密码错误", got.get(4));

        // An HTML page is not JSON, so it must end in onError, with the exception as entry 6.
        OkGo.get("http://127.0.0.1:" + server.port() + "/zhcg/static/html/view.html").execute(callBack);
        await(sizeIs(got, 7));
        assertTrue(got.get(6) instanceof Exception);
    }

    @Test
    public void isMobileNoTakesElevenDigitsStartingWith13To19() {
        assertTrue(RegUtils.isMobileNO("13912345678"));
        assertTrue(RegUtils.isMobileNO("19912345678"));
        // Rejected: prefix 12, ten and twelve digits, a letter, and empty input.
        assertFalse(RegUtils.isMobileNO("12912345678"));
        assertFalse(RegUtils.isMobileNO("1391234567"));
        assertFalse(RegUtils.isMobileNO("139123456789"));
        assertFalse(RegUtils.isMobileNO("1391234567a"));
        assertFalse(RegUtils.isMobileNO(""));
    }

    @Test
    public void compressorBringsALargeJpegUnderMaxKbAndCallsBackOnTheMainThread() throws Exception {
        // A seeded 1600 by 1200 noise bitmap at quality 100 gives a source file over 500 KB on
        // every run.
        Bitmap bitmap = Bitmap.createBitmap(1600, 1200, Bitmap.Config.ARGB_8888);
        Random random = new Random(1);
        for (int y = 0; y < 1200; y++) {
            for (int x = 0; x < 1600; x++) {
                bitmap.setPixel(x, y, Color.rgb(random.nextInt(256), random.nextInt(256), random.nextInt(256)));
            }
        }
        File source = new File(context.getCacheDir(), "big.jpg");
        FileOutputStream out = new FileOutputStream(source);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        out.close();
        assertTrue(source.length() > 500 * 1024);

        final List<Object> got = new ArrayList<>();
        // The last argument, 100, matches the 100 KB limit asserted below. The listener records
        // whether it runs on the main looper, and the result.
        LGImgCompressor.getInstance(context).withListener(new LGImgCompressor.CompressListener() {
            @Override
            public void onCompressStart() {
            }

            @Override
            public void onCompressEnd(LGImgCompressor.CompressResult result) {
                got.add(Looper.myLooper() == Looper.getMainLooper());
                got.add(result);
            }
        }).starCompress(source.getPath(), 1280, 1280, 100);
        await(sizeIs(got, 2));
        assertEquals(true, got.get(0));
        LGImgCompressor.CompressResult result = (LGImgCompressor.CompressResult) got.get(1);
        // Success here means status 0 and an output file that exists and holds at most 100 KB.
        assertEquals(0, result.getStatus());
        assertNotNull(result.getOutPath());
        File compressed = new File(result.getOutPath());
        assertTrue(compressed.isFile());
        assertTrue(compressed.length() <= 100 * 1024);
    }

    /**
     * Condition for await: true once the list holds at least size entries, so extra entries do not
     * stall the wait.
     */
    private static Callable<Boolean> sizeIs(final List<?> list, final int size) {
        return new Callable<Boolean>() {
            public Boolean call() {
                return list.size() >= size;
            }
        };
    }
}
