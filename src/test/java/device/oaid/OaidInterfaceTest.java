package device.oaid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.os.Binder;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OaidInterfaceTest {

    /** A remote OAID service: answers code 3 with the id, and leaves every other code unhandled. */
    private static class RemoteService extends Binder {
        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
            data.enforceInterface("com.bun.lib.MsaIdInterface");
            if (code != 3) {
                return false;
            }
            reply.writeNoException();
            reply.writeString("oaid-1234");
            return true;
        }
    }

    @Test
    public void proxyReadsTheIdAndTreatsAnUnhandledCodeAsAnEmptyReply() throws Exception {
        OaidInterface oaid = OaidInterface.OaidStub.asInterface(new RemoteService());

        assertEquals("oaid-1234", oaid.getOAID());
        assertFalse(oaid.isSupported());
    }
}
