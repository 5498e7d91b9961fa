/*
 * Stand-in for the phone's GL thread: a Robolectric shadow of libGDX's AndroidGraphics. There is
 * no EGL on the JVM, so the GL 2.0 check answers true, and pause and destroy do the GL thread's
 * half themselves (one frame with the flag set) instead of waiting for a thread that never runs.
 */
package phone;

import com.badlogic.gdx.backends.android.AndroidGraphics;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

@Implements(AndroidGraphics.class)
public class ShadowAndroidGraphics {

    @RealObject
    private AndroidGraphics graphics;

    @Implementation
    protected boolean checkGL20() {
        return true;
    }

    @Implementation
    protected void pause() {
        if (ReflectionHelpers.getField(graphics, "running")) {
            ReflectionHelpers.setField(graphics, "running", false);
            ReflectionHelpers.setField(graphics, "pause", true);
            graphics.onDrawFrame(null);
        }
    }

    @Implementation
    protected void destroy() {
        ReflectionHelpers.setField(graphics, "running", false);
        ReflectionHelpers.setField(graphics, "destroy", true);
        graphics.onDrawFrame(null);
    }
}
