/*
 * Declares a Binder interface with two remote calls, an identifier string and a support flag, plus
 * the client side that reaches them. asInterface returns the same-process object when the binder
 * holds one under the descriptor, and otherwise wraps the binder in OaidProxy. Each proxy call
 * writes the descriptor token to a pooled Parcel, sends a transaction code, then reads an
 * exception marker and the result from the reply.
 */
package device.oaid;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface OaidInterface extends IInterface {

    String getOAID() throws RemoteException;

    boolean isSupported() throws RemoteException;

    abstract class OaidStub extends Binder implements OaidInterface {
        public static OaidInterface asInterface(IBinder obj) {
            // A null binder yields null, not a proxy.
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface("com.bun.lib.MsaIdInterface");
            // The instanceof check means a local object under this descriptor is returned only
            // when it implements this interface.
            if (iin != null && iin instanceof OaidInterface) {
                return ((OaidInterface) iin);
            }
            return new OaidProxy(obj);
        }

        public static OaidInterface getDefaultImpl() {
            return OaidProxy.sDefaultImpl;
        }

        public static class OaidProxy implements OaidInterface {

            /**
             * Shared by every proxy; it stays null unless assigned, and then acts as a fallback
             * when transact returns false.
             */
            public static OaidInterface sDefaultImpl;

            private IBinder mRemote;

            public OaidProxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public String getOAID() throws RemoteException {
                android.os.Parcel mData = Parcel.obtain();
                android.os.Parcel mReply = Parcel.obtain();
                String mRes;
                try {
                    mData.writeInterfaceToken("com.bun.lib.MsaIdInterface");
                    // When transact returns false but no default is set, the code still falls
                    // through to read the reply.
                    if (!mRemote.transact(3, mData, mReply, 0) && OaidStub.getDefaultImpl() != null) {
                        mRes = OaidStub.getDefaultImpl().getOAID();
                    } else {
                        // Rethrows an exception that the service wrote to the reply, before any
                        // result is read.
                        mReply.readException();
                        mRes = mReply.readString();
                    }
                } finally {
                    // Both parcels are recycled even when readException throws, so the pool gets
                    // them back.
                    mReply.recycle();
                    mData.recycle();
                }
                return mRes;
            }

            @Override
            public boolean isSupported() throws RemoteException {
                android.os.Parcel mData = Parcel.obtain();
                android.os.Parcel mReply = Parcel.obtain();
                boolean mRes;
                try {
                    mData.writeInterfaceToken("com.bun.lib.MsaIdInterface");
                    if (!mRemote.transact(1, mData, mReply, 0) && OaidStub.getDefaultImpl() != null) {
                        mRes = OaidStub.getDefaultImpl().isSupported();
                    } else {
                        mReply.readException();
                        // Any nonzero int counts as supported: 1 gives true and 0 gives false.
                        mRes = 0 != mReply.readInt();
                    }
                } finally {
                    mReply.recycle();
                    mData.recycle();
                }
                return mRes;
            }
        }
    }
}
