package stubserver;

/**
 * Test code only: does to the stand-in's orders what a payment would. The server itself never
 * sets an order paid.
 */
public final class Billing {

    private Billing() {
    }

    /** Marks paid every order made for the title or meal refId; returns how many there were. */
    public static int pay(String refId) {
        int n = 0;
        for (StubServer.Order o : StubServer.orders.values()) {
            if (o.refId.equals(refId)) {
                o.paid = true;
                n++;
            }
        }
        return n;
    }

    /** Marks the last order made for refId (a film or a recommendation) paid. */
    public static void payLast(String refId) {
        StubServer.Order last = null;
        for (StubServer.Order o : StubServer.orders.values()) {
            if (o.refId.equals(refId)) {
                last = o;
            }
        }
        last.paid = true;
    }

    /** Marks the order paid, as made at created ("yyyy-MM-dd HH:mm:ss"). */
    public static void pay(String orderId, String created) {
        StubServer.Order o = StubServer.orders.get(orderId);
        o.created = created;
        o.paid = true;
    }
}
