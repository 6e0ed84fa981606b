package stubserver;

/**
 * Test code only: does to the stand-in's orders what a payment would. The server itself never
 * sets an order paid.
 */
public final class Billing {

    private Billing() {
    }

    /** Marks the last order made for refId (a film, a recommendation or a VIP meal) paid; its id. */
    public static String payLast(String refId) {
        return payLast(refId, null);
    }

    /** The same, and dates the order from created ("yyyy-MM-dd HH:mm:ss") when given. */
    public static String payLast(String refId, String created) {
        StubServer.Order last = null;
        for (StubServer.Order o : StubServer.orders.values()) {
            if (o.refId.equals(refId)) {
                last = o;
            }
        }
        if (created != null) {
            last.created = created;
        }
        last.paid = true;
        return last.id;
    }
}
