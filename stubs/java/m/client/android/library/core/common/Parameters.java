package m.client.android.library.core.common;

import java.util.HashMap;

/** Stand-in for the host's core library: the parameters that travel with a screen, a Serializable map. */
public class Parameters extends HashMap<String, Object> {

	public void putParam(String key, Object value) {
		put(key, value);
	}

	public Object getParam(String key) {
		return get(key);
	}
}
