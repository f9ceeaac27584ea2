/*
 * Robolectric test that launches ExampleActivity and checks its views, that the presenter is bound
 * to the activity and a model, that one submit click turns the shown "0" into "1", and that
 * destroying the activity leaves the presenter with null view and model.
 */
package com.pelbelor.mvp.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.pelbelor.mvp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ExampleActivityTest {

    @Test
    public void wiresLayoutViewsPresenterAndModelAndDetachesOnDestroy() {
        // setup() runs the activity through create, start, postCreate, resume and visible, so the
        // layout is inflated and laid out before any assert below.
        ActivityController<ExampleActivity> controller = Robolectric.buildActivity(ExampleActivity.class).setup();
        ExampleActivity activity = controller.get();

        assertNotNull(activity.findViewById(R.id.submit));
        assertSame(activity.findViewById(R.id.content), activity.contentView);
        assertEquals("0", activity.contentView.getText().toString());

        // The presenter is kept in a local so that its fields can still be checked after the
        // activity is destroyed.
        ExamplePresenter presenter = activity.mPresenter;
        assertNotNull(presenter);
        assertSame(activity, presenter.mView);
        assertNotNull(presenter.mModel);

        activity.findViewById(R.id.submit).performClick();
        assertEquals("1", activity.contentView.getText().toString());

        controller.pause().stop().destroy();
        assertNull(presenter.mView);
        assertNull(presenter.mModel);
    }
}
