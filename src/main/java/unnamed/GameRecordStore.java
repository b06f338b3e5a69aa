package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * The stored settings: one RMS record store whose records each hold one SettingEntry (key and
 * value written with writeUTF). Reads come from a memory copy; put and remove are written
 * through to the record store at once.
 */
public final class GameRecordStore {
	private static GameRecordStore instance;

	private RecordStore store;
	private String name;
	/** key -> value (String) */
	private final Hashtable values = new Hashtable();
	/** key -> record id (Integer) */
	private final Hashtable recordIds = new Hashtable();

	private GameRecordStore() {
	}

	public static synchronized GameRecordStore getInstance() {
		if (instance == null)
			instance = new GameRecordStore();
		return instance;
	}

	/**
	 * Opens (creating if needed) the record store of that name and reads its entries. Does
	 * nothing when that store is already open; another open store is closed first (its entries
	 * leave the memory copy).
	 */
	public final synchronized void open(String name) {
		if (store != null && name.equals(this.name))
			return;
		if (store != null)
			close();
		try {
			store = RecordStore.openRecordStore(name, true);
			this.name = name;
			RecordEnumeration records = store.enumerateRecords(null, null, false);
			while (records.hasNextElement()) {
				int id = records.nextRecordId();
				DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(id)));
				String key = in.readUTF();
				String value = in.readUTF();
				values.put(key, value);
				recordIds.put(key, new Integer(id));
			}
			records.destroy();
			// entries put before any store was open get their records now
			save();
		} catch (RecordStoreException ex) {
			ex.printStackTrace();
		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}

	/** Returns the entry of that key, or null when there is none. */
	public final synchronized SettingEntry get(String key) {
		String value = (String) values.get(key);
		return value == null ? null : new SettingEntry(key, value);
	}

	/** Stores the entry, replacing any entry of the same key. */
	public final synchronized void put(SettingEntry entry) {
		values.put(entry.getKey(), entry.getValue());
		if (store == null)
			return;
		try {
			byte[] data = toBytes(entry);
			Integer id = (Integer) recordIds.get(entry.getKey());
			if (id != null)
				store.setRecord(id.intValue(), data, 0, data.length);
			else
				recordIds.put(entry.getKey(), new Integer(store.addRecord(data, 0, data.length)));
		} catch (RecordStoreException ex) {
			ex.printStackTrace();
		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}

	/** Deletes the entry of that key, if any. */
	public final synchronized void remove(String key) {
		values.remove(key);
		Integer id = (Integer) recordIds.remove(key);
		if (store == null || id == null)
			return;
		try {
			store.deleteRecord(id.intValue());
		} catch (RecordStoreException ex) {
			ex.printStackTrace();
		}
	}

	public final synchronized SettingEntry[] getEntries() {
		SettingEntry[] entries = new SettingEntry[values.size()];
		int i = 0;
		for (Enumeration keys = values.keys(); keys.hasMoreElements(); ++i) {
			String key = (String) keys.nextElement();
			entries[i] = new SettingEntry(key, (String) values.get(key));
		}
		return entries;
	}

	/**
	 * Writes any entry that has no record yet (one put while no store was open or after a failed
	 * write). Entries that already have a record were written when they were put.
	 */
	public final synchronized void save() {
		if (store == null)
			return;
		for (Enumeration keys = values.keys(); keys.hasMoreElements();) {
			String key = (String) keys.nextElement();
			if (recordIds.get(key) == null)
				put(new SettingEntry(key, (String) values.get(key)));
		}
	}

	private void close() {
		if (store != null) {
			try {
				store.closeRecordStore();
			} catch (RecordStoreException ex) {
				ex.printStackTrace();
			}
		}
		store = null;
		name = null;
		values.clear();
		recordIds.clear();
	}

	private static byte[] toBytes(SettingEntry entry) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeUTF(entry.getKey());
		out.writeUTF(entry.getValue());
		out.flush();
		return bytes.toByteArray();
	}
}
