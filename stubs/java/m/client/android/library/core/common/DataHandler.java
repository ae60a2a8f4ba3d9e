package m.client.android.library.core.common;

/** Stand-in for the host's core library: the data of a network request, which the add-on never reads. */
public class DataHandler {
}
