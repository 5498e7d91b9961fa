/*
 * Stand-in for the phone's OpenGL ES renderer on the JVM: it draws nothing. It answers just
 * enough for libGDX to build shaders, meshes, textures and frame buffers: every compile and
 * link succeeds, each object gets a fresh id, and other calls return their type's default.
 * Like a real one, it rejects a blend factor that GL does not have: glGetError then answers
 * GL_INVALID_ENUM.
 */
package phone;

import com.badlogic.gdx.graphics.GL20;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.IntBuffer;

import javax.microedition.khronos.opengles.GL10;

public class GLStandIn implements InvocationHandler {

    private int nextId = 1;
    private int error;

    public static GL20 gl20() {
        return (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class<?>[] { GL20.class }, new GLStandIn());
    }

    public static GL10 gl10() {
        return (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class }, new GLStandIn());
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) {
        String name = method.getName();
        args = args == null ? new Object[0] : args;
        Class<?> type = method.getReturnType();
        if (name.equals("glGetShaderiv") || name.equals("glGetProgramiv")) {
            IntBuffer result = (IntBuffer) args[2];
            // Every queried parameter reads 1, so compile and link status pass, but so do the log
            // lengths and counts a real driver would report otherwise.
            result.put(result.position(), 1);
        } else if (name.startsWith("glGen") && args.length == 2 && args[1] instanceof IntBuffer) {
            IntBuffer ids = (IntBuffer) args[1];
            for (int i = 0; i < (Integer) args[0]; i++) {
                ids.put(ids.position() + i, nextId++);
            }
        }
        if (name.equals("glBlendFunc")) {
            for (Object factor : args) {
                int value = (Integer) factor;
                if (value > GL20.GL_ONE && (value < GL20.GL_SRC_COLOR || value > GL20.GL_SRC_ALPHA_SATURATE)
                        && (value < GL20.GL_CONSTANT_COLOR || value > GL20.GL_ONE_MINUS_CONSTANT_ALPHA)) {
                    error = GL20.GL_INVALID_ENUM;
                }
            }
        } else if (name.equals("glGetError")) {
            int last = error;
            error = GL20.GL_NO_ERROR;
            return last;
        }
        // Every frame buffer reports complete, whatever its attachments, where a driver checks
        // them.
        if (name.equals("glCheckFramebufferStatus")) {
            return GL20.GL_FRAMEBUFFER_COMPLETE;
        }
        if (name.equals("glCreateShader") || name.equals("glCreateProgram") || (name.startsWith("glGen") && type == int.class)) {
            return nextId++;
        }
        if (name.equals("hashCode")) {
            return System.identityHashCode(proxy);
        }
        if (name.equals("equals")) {
            return proxy == args[0];
        }
        // glGetString and the shader and program info logs come back empty, where a driver gives
        // its version, vendor and messages.
        if (type == String.class) {
            return "";
        }
        if (type == boolean.class) {
            return false;
        }
        if (type == int.class) {
            return 0;
        }
        if (type == long.class) {
            return 0L;
        }
        if (type == float.class) {
            return 0f;
        }
        return null;
    }
}
