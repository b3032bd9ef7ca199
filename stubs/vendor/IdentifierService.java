package vendor;

import android.os.Binder;
import android.os.Parcel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for a phone maker's identifier service, for runs under Robolectric, which writes an
 * interface token as an int and the descriptor. It answers with the values the run gives it: a
 * call of the signed form (package, digest, type) by its type, any other call by its code
 * ("1" to "5"). An Integer value is written as an int, anything else as a string. It keeps each
 * call as its code and string arguments, such as "4 [com.example]".
 */
public class IdentifierService extends Binder {

    private final Map<String, Object> values;
    private final List<String> calls = new CopyOnWriteArrayList<String>();

    public IdentifierService(Map<String, Object> values) {
        this.values = values;
    }

    public List<String> calls() {
        return calls;
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
        data.readInt();
        data.readString();
        List<String> args = new ArrayList<String>();
        while (data.dataAvail() > 0) {
            args.add(data.readString());
        }
        calls.add(code + " " + args);
        Object value = values.get(args.size() == 3 ? args.get(2) : String.valueOf(code));
        reply.writeNoException();
        if (value instanceof Integer) {
            reply.writeInt((Integer) value);
        } else {
            reply.writeString((String) value);
        }
        return true;
    }
}
