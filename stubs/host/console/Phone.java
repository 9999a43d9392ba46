package console;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.ContactsContract;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;

import com.tortetro.sdkcore.util.DeviceUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSmsManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;
import standin.Store;

import static org.robolectric.Shadows.shadowOf;

/**
 * Stand-in for the phone's parts that Robolectric lacks (the device can't run here): its SMS radio
 * (each message is printed, reported sent and handed to the stand-in's SMS gateway; Android 15's
 * divideMessage finds no SMS service here), its SIM, its address book and the apps installed beside
 * the game. Registered as SmsManager's shadow in robolectric.properties.
 */
@Implements(SmsManager.class)
public class Phone extends ShadowSmsManager {
    /** Each SMS sent so far, as "NUMBER: TEXT". */
    public static final List<String> sent = new ArrayList<>();
    private static final List<String[]> contacts = new ArrayList<>();

    @Implementation
    @Override
    protected void sendTextMessage(String to, String center, String text, PendingIntent sentIntent,
            PendingIntent deliveryIntent) {
        super.sendTextMessage(to, center, text, sentIntent, deliveryIntent);
        sent.add(to + ": " + text);
        System.out.println("sms to " + to + ": " + text);
        StandInServer.get().store.smsReceived(number(), to, text);
        if (sentIntent != null) {
            // the radio reports the message sent once the app's current work is through
            new Handler(Looper.getMainLooper()).post(() -> RuntimeEnvironment.getApplication().sendOrderedBroadcast(
                    shadowOf(sentIntent).getSavedIntent(), null, null, null, Activity.RESULT_OK, null, null));
        }
    }

    /** Parts of at most 160 characters, 70 where a character is outside 7-bit text. */
    @Implementation
    protected ArrayList<String> divideMessage(String text) {
        int size = text.chars().allMatch(c -> c < 128) ? 160 : 70;
        ArrayList<String> parts = new ArrayList<>();
        for (int i = 0; i < text.length(); i += size) {
            parts.add(text.substring(i, Math.min(text.length(), i + size)));
        }
        return parts;
    }

    /** This phone's number as the carrier knows it: its SIM's, else one for the device. */
    private static String number() {
        String line = telephony().getLine1Number();
        return line == null || line.isEmpty() ? Store.phoneOf(Build.SERIAL) : line;
    }

    private static TelephonyManager telephony() {
        return (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
    }

    /** Puts in a SIM with this IMSI ("-": one whose IMSI can't be read); its number is the stand-in carrier's. */
    public static void sim(String imsi) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
        // DeviceUtils keeps the first TelephonyManager it got; an earlier start's one is not this device's.
        Field cached = DeviceUtils.class.getDeclaredField("telephonyManager");
        cached.setAccessible(true);
        cached.set(null, null);
        shadowOf(telephony()).setSimSerialNumber("8986" + imsi);
        shadowOf(telephony()).setSubscriberId(imsi.equals("-") ? null : imsi);
        shadowOf(telephony()).setLine1Number(Store.phoneOf(imsi));
    }

    /** Adds a contact to the address book. */
    public static void contact(String name, String number) {
        contacts.add(new String[]{name, number});
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
    }

    /** Installs an app beside the game. */
    public static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** The address book: one phone row a contact, in the columns the app asks for. */
    public static class Contacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(projection);
            for (int i = 0; i < contacts.size(); i++) {
                String[] contact = contacts.get(i);
                c.addRow(new Object[]{i + 1, contact[0], contact[1], contact[0], i + 1, 0L, "k" + (i + 1)});
            }
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
