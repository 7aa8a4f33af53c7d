package com.seltaza.igas.host;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvevia.igas.enums.ICCardTypeEnum;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README), no test: runs the app under Robolectric with the backend
 * replacement, signed in as -Duser (a phone number of the data file), opens -Dscreen (a class
 * name; MainActivity by default; BindPhoneActivity gets the WeChat user as from its sign-in) with the extras -Dextras=key=value,key=value, lets it
 * settle, prints the texts it shows and saves a screenshot to -Dshot. A value int:N is put as an int.
 * -Dreader=102:CARDNO or 4442:CARDNO:CODE turns on the card reader stand-in with that card in it
 * and tells the screen the card type (icCardType).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {

    static final String[] PACKAGES = {"com.seltaza.igas.ui.activity.", "com.elvevia.igas.activity.",
            "com.elvevia.igas.activity.seltaza.", ""};

    @Test
    public void run() throws Exception {
        Backend backend = Backend.start();
        try {
            SignIn.as(backend, RuntimeEnvironment.getApplication(), System.getProperty("user", "13800138000"));
            Class<? extends Activity> screen = screen(System.getProperty("screen", "MainActivity")).asSubclass(Activity.class);
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
            if (screen.getSimpleName().equals("BindPhoneActivity")) {
                intent.putExtra("wxUserInfo", SignIn.wechatUser()).putExtra("loginType", "wx");
            }
            String reader = System.getProperty("reader", "");
            if (!reader.isEmpty()) {
                String[] kind = reader.split(":");
                boolean is4442 = kind[0].equals("4442");
                (is4442 ? CardReaderDevice.card4442(kind[1], kind[2]) : CardReaderDevice.card102(kind[1]))
                        .announce(RuntimeEnvironment.getApplication(), true);
                intent.putExtra("icCardType", is4442 ? ICCardTypeEnum.C4442 : ICCardTypeEnum.C102);
            }
            String extras = System.getProperty("extras", "");
            for (String pair : extras.split(",")) {
                int eq = pair.indexOf('=');
                String value = eq > 0 ? pair.substring(eq + 1) : "";
                if (value.startsWith("int:")) {
                    intent.putExtra(pair.substring(0, eq), Integer.parseInt(value.substring(4)));
                } else if (eq > 0) {
                    intent.putExtra(pair.substring(0, eq), value);
                }
            }
            Activity activity = Robolectric.buildActivity(screen, intent)
                    .setup().visible().get();
            settle(3000);
            View root = activity.getWindow().getDecorView();
            System.out.println("== " + activity.getClass().getSimpleName() + " shows:");
            printTexts(root);
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            String shot = System.getProperty("shot", "target/screen.png");
            try (FileOutputStream out = new FileOutputStream(shot)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("== screenshot: " + shot);
        } finally {
            backend.stop();
        }
    }

    static Class<?> screen(String name) throws ClassNotFoundException {
        for (String p : PACKAGES) {
            try {
                return Class.forName(p + name);
            } catch (ClassNotFoundException e) {
                // try the next package
            }
        }
        throw new ClassNotFoundException(name);
    }

    /** Runs the main thread's work while the backend answers. */
    static void settle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    static void printTexts(View v) {
        if (!v.isShown() || !v.getGlobalVisibleRect(new android.graphics.Rect())) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println(((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) printTexts(((ViewGroup) v).getChildAt(i));
        }
    }
}
