package stubserver;

/** Test code only: what a payment would do to the stub's orders, which the server never does. */
public class Billing {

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
}
