/*
 * Checks two bridges to the platform menu and action bar APIs. MenuItemCompat is fed proxy menu
 * items that log every call made on them, once as a plain MenuItem and once as a SupportMenuItem,
 * and the logged call list shows which methods each kind receives. ActionBarWrapper is built over
 * a real Robolectric activity whose layout holds an ImageView next to a view with the home id, so
 * setting the up indicator can be checked on that ImageView.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.ActionBar;
import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MenuAndActionBarTest {

    /** A menu item of the given type that records the calls it gets. */
    private static <T extends MenuItem> T item(Class<T> type, final List<String> calls) {
        // Each call is logged as its method name, plus the simple class name of the first argument
        // when there is one and it is not null. For example, setActionView(view) logs
        // "setActionView View".
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, (proxy, method, args) -> {
            calls.add(method.getName() + (args == null || args[0] == null ? "" : " " + args[0].getClass().getSimpleName()));
            Class<?> result = method.getReturnType();
            // Boolean methods answer true so the expand checks pass. Methods returning a MenuItem
            // type return the proxy itself so that chained setters satisfy assertSame. All else
            // returns null.
            return result == boolean.class ? Boolean.TRUE : MenuItem.class.isAssignableFrom(result) ? proxy : null;
        }));
    }

    @Test
    public void menuItemCompatForwardsToThePlatformOrToASupportItem() {
        View view = new View(Robolectric.buildActivity(Activity.class).get());
        // Raw array, so the loop variable takes both item types without a generic array creation.
        for (Class<? extends MenuItem> type : new Class[] { MenuItem.class, SupportMenuItem.class }) {
            List<String> calls = new ArrayList<String>();
            MenuItem item = item(type, calls);
            MenuItemCompat.setShowAsAction(item, MenuItem.SHOW_AS_ACTION_ALWAYS);
            assertSame(item, MenuItemCompat.setActionView(item, view));
            assertSame(item, MenuItemCompat.setActionViewResource(item, 7));
            MenuItemCompat.getActionView(item);
            assertTrue(MenuItemCompat.expandActionView(item));
            assertTrue(MenuItemCompat.isActionViewExpanded(item));
            assertSame(item, MenuItemCompat.setActionProvider(item, null));
            // For a plain MenuItem, setActionProvider(null) is expected to reach the item not at
            // all yet still return it. A SupportMenuItem gets setSupportActionProvider, logged
            // without a class name because its argument is null. Likewise
            // setActionViewResource(item, 7) is expected to show up as "setActionView Integer".
            String provider = type == SupportMenuItem.class ? ", setSupportActionProvider" : "";
            assertEquals("[setShowAsAction Integer, setActionView View, setActionView Integer, getActionView,"
                    + " expandActionView, isActionViewExpanded" + provider + "]", calls.toString());
        }
    }

    @Test
    public void actionBarWrapperReachesThePlatformActionBar() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The ImageView is added before the view with the home id, and the indicator checks below
        // expect the drawable to land on that ImageView.
        LinearLayout parent = new LinearLayout(activity);
        View home = new View(activity);
        home.setId(android.R.id.home);
        ImageView up = new ImageView(activity);
        parent.addView(up);
        parent.addView(home);
        activity.setContentView(parent);
        ActionBar actionBar = activity.getActionBar();
        // An anonymous DelegateCallback with no overrides, enough to build the wrapper.
        ActionBarWrapper wrapper = new ActionBarWrapper(activity, new DelegateCallback() {
        });

        wrapper.setDisplayHomeAsUpEnabled(true);
        assertNotEquals(0, actionBar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
        assertEquals(actionBar.getDisplayOptions(), wrapper.getDisplayOptions());
        assertSame(actionBar.getThemedContext(), wrapper.getThemedContext());
        wrapper.setHomeButtonEnabled(true);

        ColorDrawable indicator = new ColorDrawable(0xff00ff00);
        wrapper.setHomeAsUpIndicator(indicator);
        assertSame(indicator, up.getDrawable());
        // Clearing the indicator with null should put back a non-null drawable that differs from
        // the custom one.
        wrapper.setHomeAsUpIndicator(null);
        assertNotNull(up.getDrawable());
        assertNotEquals(indicator, up.getDrawable());
    }
}
