package m.client.android.library.core.model;

/** Stand-in for the host's core library: the options of a network request, which the add-on never reads. */
public class NetReqOptions {
}
