/*
 * Tests the complaint and question record lists and the detail screen for one record. Before every
 * test logIn logs in a fresh user. Records are filed straight to the server by file, which posts
 * the multipart form the app sends, and may be answered through admin/answer. The screens are then
 * opened and their rows read through the adapter and the layout manager. The tests take the first
 * filed item of a kind to have id 1 and the second id 2.
 */
package com.daltavan.cgwhole.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.daltavan.cgwhole.AppTest;
import com.daltavan.cgwhole.R;
import com.lzy.imagepicker.ui.ImagePreviewDelActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;


import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/** Jobs 13–15: the complaint and question records and the detail of one record. */
public class RecordsTest extends AppTest {

    /**
     * Set by logIn before every test and sent as user_id with each filed record.
     */
    private String userId;

    @Before
    public void logIn() throws Exception {
        userId = loggedIn("13922223333", "secret1");
    }

    /** Files a complaint ("tousu") or a question ("zixun") with a picture, as the app does. */
    private void file(String kind, String content, String address) throws Exception {
        // The form carries the user id, the content, the address under dzms, and a one-byte
        // picture named a.jpg.
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("user_id", userId).addFormDataPart("content", content).addFormDataPart("dzms", address)
                .addFormDataPart("file", "a.jpg", RequestBody.create(MediaType.parse("image/jpeg"), new byte[]{1}));
        // Posts to /zhcg/app/ plus the kind on the test server's port and blocks until the reply
        // arrives, so the record exists before any screen opens; the response is only closed.
        new OkHttpClient().newCall(new Request.Builder().url("http://127.0.0.1:" + server.port() + "/zhcg/app/" + kind)
                .post(body.build()).build()).execute().close();
    }

    private View row(ListActivity list, int count, int position) throws Exception {
        // Waits until the adapter holds the expected item count, then asks the layout manager for
        // the view at the given position.
        await(() -> list.adapter.getItemCount() == count);
        return list.recyclerView.getLayoutManager().findViewByPosition(position);
    }

    @Test
    public void complaintsNewestFirstWithStatusAndAnswer() throws Exception {
        file("tousu", "占道经营", "建设路");
        file("tousu", "乱贴广告", "人民路");
        // Item 1 of type 1 is the first complaint filed, so it gets the answer and the newer
        // complaint stays unanswered.
        call("admin/answer", "item_id", "1", "item_type", "1", "answer", "已处理");
        TouSuRecordActivity list = start(TouSuRecordActivity.class);
        // Position 0 must hold the newer complaint, since the list is ordered newest first.
        View newest = row(list, 2, 0);
        assertTrue(text(newest, R.id.question).contains("乱贴广告"));
        assertEquals("未回复", text(newest, R.id.answer_state));
        // Unanswered rows hide the answer view entirely.
        assertEquals(View.GONE, newest.findViewById(R.id.answer).getVisibility());
        View answered = row(list, 2, 1);
        assertEquals("已回复", text(answered, R.id.answer_state));
        assertTrue(text(answered, R.id.answer).contains("已处理"));

        // Clicking the row's root opens the detail with the item id as a string and the type as an
        // int, 1 for complaints.
        answered.findViewById(R.id.root).performClick();
        Intent detail = started(list);
        assertEquals(TouSuDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("1", detail.getStringExtra("item_id"));
        assertEquals(1, detail.getIntExtra("item_type", 0));

        TouSuTest.tap(list.recyclerView, 0, R.id.question); // a short text leaves the tap to the row
        // Position 0 is the newer complaint, so the tap must open item 2.
        assertEquals("2", started(list).getStringExtra("item_id"));
    }

    @Test
    public void questionsListedWithAnswerAndOpenAsType2() throws Exception {
        file("zixun", "垃圾几点清运?", "");
        // Questions are answered with type 2, the same type the question list passes on to the
        // detail.
        call("admin/answer", "item_id", "1", "item_type", "2", "answer", "晚上八点");
        ZiXunRecordActivity list = start(ZiXunRecordActivity.class);
        View only = row(list, 1, 0);
        assertTrue(text(only, R.id.question).contains("垃圾几点清运?"));
        assertTrue(text(only, R.id.answer).contains("晚上八点"));

        only.findViewById(R.id.root).performClick();
        Intent detail = started(list);
        assertEquals("1", detail.getStringExtra("item_id"));
        assertEquals(2, detail.getIntExtra("item_type", 0));
    }

    private TouSuDetailActivity detail(String id, int type) throws Exception {
        // The detail is built from a bare intent and then settled, so the server's reply is shown
        // before the views are read.
        TouSuDetailActivity d = Robolectric.buildActivity(TouSuDetailActivity.class, new Intent()
                .putExtra("item_id", id).putExtra("item_type", type)).setup().get();
        settle();
        return d;
    }

    @Test
    public void detailShowsTheRecordAndItsPictureWithoutDelete() throws Exception {
        file("tousu", "井盖丢失", "文化路1号");
        call("admin/answer", "item_id", "1", "item_type", "1", "answer", "已补装");
        TouSuDetailActivity d = detail("1", 1);
        assertEquals("投诉详情", d.titleView.getText().toString());
        assertEquals("井盖丢失", d.descriptionView.getText().toString());
        assertEquals("文化路1号", d.locationView.getText().toString());
        assertTrue(d.answerView.getText().toString().contains("已补装"));
        assertFalse(d.answerTimeView.getText().toString().isEmpty());

        // Tapping the first picture opens the library's preview screen with its delete button
        // switched off.
        TouSuTest.tap(d.mRecyclerView, 0, 0);
        Intent preview = started(d);
        assertEquals(ImagePreviewDelActivity.class.getName(), preview.getComponent().getClassName());
        assertFalse(preview.getBooleanExtra("show_delete_btn", true));
    }

    @Test
    public void detailHidesEmptyFieldsAndShowsFailures() throws Exception {
        file("zixun", "能否延长公园开放时间", "");
        // A question filed with an empty address and no answer must hide the location, answer and
        // answer time views.
        TouSuDetailActivity d = detail("1", 2);
        assertEquals(View.GONE, d.locationView.getVisibility());
        assertEquals(View.GONE, d.answerView.getVisibility());
        assertEquals(View.GONE, d.answerTimeView.getVisibility());

        // Item 9 was never filed, so the server's not-found message must appear as a toast.
        detail("9", 1);
        assertEquals("记录不存在", ShadowToast.getTextOfLatestToast());

        // With the server stopped and the field cleared, loading must fail: the description and
        // pictures are hidden, and the toast carries error text that names the local host.
        server.stop();
        server = null;
        d = detail("1", 2);
        // Idling the main looper runs the callbacks posted to it before the views are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, d.descriptionView.getVisibility());
        assertEquals(View.GONE, d.mRecyclerView.getVisibility());
        assertTrue(ShadowToast.getTextOfLatestToast().contains("127.0.0.1"));
    }
}
