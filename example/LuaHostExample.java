/*
 * The start: plays the part of the Cocos2d-x host, which no registry serves. It builds the game's
 * activity, hands it to SDK and starts the channel as the game's activity does, then reads the Lua
 * script's calls from the file named by -Dcalls (example/calls.txt when unset), one a line, and
 * calls each by reflection as the engine's Lua-Java bridge does. A line is the name of a static
 * method of SDK and its arguments: int and boolean as words, a last String taking the rest of the
 * line, an Intent made from an action name. A line "channel NAME" calls the stand-in channel's
 * static method NAME. Run: mvn -q test -Dtest=LuaHostExample
 */
import android.content.Intent;

import com.brarirex.hqg.sdk.SDK;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import prj.chameleon.channelapi.ChannelInterface;

@RunWith(RobolectricTestRunner.class)
public class LuaHostExample {
    @Test
    public void run() throws Exception {
        SDK.setActivity(Robolectric.buildActivity(Cocos2dxActivity.class).setup().get());
        SDK.onCreate();
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls", "example/calls.txt")))) {
            if (line.isBlank() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            String[] words = line.trim().split("\\s+", 2);
            if (words[0].equals("channel")) {
                ChannelInterface.class.getMethod(words[1]).invoke(null);
                continue;
            }
            Method method = null;
            for (Method m : SDK.class.getMethods()) {
                if (m.getName().equals(words[0])) {
                    method = m;
                }
            }
            Class<?>[] types = method.getParameterTypes();
            String[] args = line.trim().split("\\s+", types.length + 1);
            Object[] values = new Object[types.length];
            for (int i = 0; i < types.length; i++) {
                String arg = args[i + 1];
                values[i] = types[i] == int.class ? (Object) Integer.parseInt(arg)
                        : types[i] == boolean.class ? (Object) Boolean.parseBoolean(arg)
                        : types[i] == Intent.class ? new Intent(arg) : arg;
            }
            Object result = method.invoke(null, values);
            if (result != null) {
                System.out.println("returns " + result);
            }
        }
    }
}
