package payload;

/**
 * The object-storage payload and data key a route hands out; sent as the CLOUD-KIT-OOS headers.
 */
public final class OosPayload {
    public Object payload;
    public Object dek;
}
