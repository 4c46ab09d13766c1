package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Vector;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

// Key/value storage kept in a single record of a record store.
public class RecordStorage {
    //-------------------------------------------------------------
    // Variables (instance)
    //-------------------------------------------------------------

    private String    fileName;
    private Vector    keys;
    private Vector    values;

    //-------------------------------------------------------------
    // This method is used to encode the specified string using
    // the default encoding for the platform. The default encoding
    // for a platform can be determined by using the following call:
    //
    // System.getProperty("microedition.encoding");
    //
    // @param String that is to be encoded.
    //-------------------------------------------------------------
    public static String urlEncode(String toEncode) {
        String encoding = System.getProperty("microedition.encoding");
        return encodeWithCharset(toEncode, encoding);
    }

    //-------------------------------------------------------------
    // This method is used to encode the supplied String using
    // the supplied character set encoding. After the encoding
    // operation this method will then return a String that has
    // the format: xxx%wwwwww%yyy%zzzz <...> n times.
    //
    // @param String that is to be encoded.
    //
    // @param Character Set we are to encode for (GB2312, US-ASCII,
    //        ISO-8859-01 etc).
    //-------------------------------------------------------------

    private static String encodeWithCharset(String toEncode, String charset) {
        if (toEncode == null)
            throw new IllegalArgumentException("String must not be null");
        if (charset == null) {
            charset = "UTF-8";
        }
        ByteArrayInputStream is;
        try {
            is = new ByteArrayInputStream(toEncode.getBytes(charset));
        } catch (UnsupportedEncodingException e) {
            // Use platform default encoding
            is = new ByteArrayInputStream(toEncode.getBytes());
        }
        int by = is.read();
        StringBuffer sb = new StringBuffer();
        while (by >= 0) {
            if ((by >= 'a' && by <= 'z') ||
                    (by >= 'A' && by <= 'Z') ||
                    (by >= '0' && by <= '9') ||
                    by == '.' ||
                    by == '-' ||
                    by == '*' ||
                    by == '_') {
                sb.append((char) by);
            } else if (by == ' ') {
                sb.append("%20");
            } else {
                // Every other byte, lead or continuation of a multi-byte sequence alike, is
                // percent-encoded on its own as the loop reads it.
                sb.append(percentEncodeByte(by));
            }
            by = is.read();
        }
        return sb.toString();
    }
    //-------------------------------------------------------------
// This method is used to create a String that is percent
// encoded.
//
// @param the decimal value that is to be percent encoded
//-------------------------------------------------------------

    private static String percentEncodeByte(int value) {
        StringBuffer sb = new StringBuffer();
        // Pads to two hex digits. For example, 10 becomes "%0A" and 200 becomes "%C8".
        sb.append(value < 0x10 ? "%0" : "%").
                append(Integer.toHexString(value).toUpperCase());
        return sb.toString();
    }
    //-------------------------------------------------------------
// Private default constructor.
//-------------------------------------------------------------

    private RecordStorage() {
    }

    //-------------------------------------------------------------
    // Constructor. This is the "real" constructor to be used
    // by anyone wanting to use the class.
    //
    // @param fileName is the record store name
    //-------------------------------------------------------------
    public RecordStorage(String fileName) {
        this.fileName = fileName;
        keys = new Vector(5);
        values = new Vector(5);
        load();
    }

    //-------------------------------------------------------------
    // Write every key/value pair, tagged with its type, into
    // the first record of the record store.
    //-------------------------------------------------------------
    public void save() {
        RecordStore store = null;
        ByteArrayOutputStream baos = new ByteArrayOutputStream(2048);
        DataOutputStream dataStream = new DataOutputStream(baos);

        try {
            // Writes the pairs in reverse order; load appends them, so each save and load cycle
            // reverses the order. Values of any other type write the key and no type, which breaks
            // reading the rest of the record.
            for (int i = keys.size() - 1; i >= 0; --i) {
                String key = keys.elementAt(i).toString();
                Object value = values.elementAt(i);

                dataStream.writeUTF(key);
                if (value instanceof String) {
                    dataStream.writeUTF("string");
                    dataStream.writeUTF(value.toString());

                } else if (value instanceof Integer) {
                    dataStream.writeUTF("integer");
                    dataStream.writeInt(((Integer) value).intValue());

                } else if (value instanceof Long) {
                    dataStream.writeUTF("long");
                    dataStream.writeLong(((Long) value).longValue());
                }
            }
            // Wrap up the save with an eof tag
            dataStream.writeUTF("eof");
            // We are done building the record, so open and
            // save it.
            store = RecordStore.openRecordStore(fileName, true);

            byte[] values = baos.toByteArray();
            // Only the first record is kept. Errors are ignored, so a failed save leaves the
            // previous data without any signal.
            if (store.getNumRecords() == 0) {
                store.addRecord(values, 0, values.length);
            } else {
                // Replace the first record
                int id = store.enumerateRecords(null, null, false).nextRecordId();
                store.setRecord(id, values, 0, values.length);
            }
        } catch (IOException e) {
        } catch (RecordStoreException e) {
        } finally {
            if (store != null) {
                try {
                    store.closeRecordStore();
                } catch (RecordStoreException e) {
                }
            }
        }

    }

    //-------------------------------------------------------------
    // Put an integer in the persistent storage
    //
    // @param name is the key being used
    // @param value is the integer to store
    //-------------------------------------------------------------
    public void putInteger(String name, int value) {
        put(name, new Integer(value));
    }

    //-------------------------------------------------------------
    // Put a long in the persistence storage
    //
    // @param name is the key being used
    // @param value is the long to store
    //-------------------------------------------------------------
    public void putLong(String name, long value) {
        put(name, new Long(value));
    }

    /*
     * Various "get" methods
     *
     */
    //-------------------------------------------------------------
    // Accessor used to read a particular integer from
    // the persistent storage.
    //-------------------------------------------------------------
    public int getInteger(String name) {
        Object result = get(name);

        // Returns Integer.MIN_VALUE when the key is missing. A value of another type throws a
        // ClassCastException.
        return (result != null) ? ((Integer) result).intValue() : Integer.MIN_VALUE;
    }

    //-------------------------------------------------------------
    // Accessor used to read a particular long from
    // the persistent storage.
    //-------------------------------------------------------------
    public long getLong(String name) {
        Object result = get(name);

        // Returns Long.MIN_VALUE when the key is missing.
        return (result != null) ? ((Long) result).longValue() : Long.MIN_VALUE;

    }

    //-------------------------------------------------------------
    // How many elements overall are we storing?
    //-------------------------------------------------------------
    public int size() {
        return keys.size();
    }

    //-------------------------------------------------------------
    // Read the stored record back into the key and value lists.
    //-------------------------------------------------------------
    void load() {
        RecordStore store = null;
        try {
            store = RecordStore.openRecordStore(fileName, true);
            // Data is read only when the store holds exactly one record. A record without an "eof"
            // tag ends with an EOFException, which is ignored, so the pairs read so far are kept.
            if (store.getNumRecords() == 1) {
                RecordEnumeration e = store.enumerateRecords(null, null, false);
                byte[] theRecord = store.getRecord(e.nextRecordId());

                DataInputStream dataStream =
                        new DataInputStream(new ByteArrayInputStream(theRecord));

                while (true) {
                    String name = dataStream.readUTF();
                    if (name.equals("eof")) {
                        return;
                    }

                    String type = dataStream.readUTF();
                    if (type.equals("string")) {
                        keys.addElement(name);
                        values.addElement(dataStream.readUTF());

                    } else if (type.equals("integer")) {
                        keys.addElement(name);
                        values.addElement(new Integer(dataStream.readInt()));

                    } else if (type.equals("long")) {
                        keys.addElement(name);
                        values.addElement(new Long(dataStream.readLong()));
                    }
                }
            }
        }

        catch (IOException e) {
        } catch (RecordStoreException e) {
        } finally {
            if (store != null) {
                try {
                    store.closeRecordStore();
                } catch (RecordStoreException e) {
                }
            }
        }

    }

    //-------------------------------------------------------------
    // Key/Value pair setter
    //
    // @param key is the element to look for
    // @param value is the object to store
    //-------------------------------------------------------------
    public void put(String key, Object value) {
        int i;

        // An existing key keeps its position and gets the new value, so keys stay unique.
        if ((i = keys.indexOf(key)) != -1) {
            values.setElementAt(value, i);
        } else {
            keys.addElement(key);
            values.addElement(value);
        }
    }

    //-------------------------------------------------------------
    // Key/Value pair getter
    //-------------------------------------------------------------
    public Object get(String key) {
        int i;

        if ((i = keys.indexOf(key)) != -1) {
            return values.elementAt(i);
        } else {
            return null;
        }
    }
}
