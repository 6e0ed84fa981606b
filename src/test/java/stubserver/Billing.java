package stubserver;

/** Test code only: what a payment would do to the stub's orders, which the server never does. */
public class Billing {

    /** Marks paid every order made for the title or meal refId; returns how many there were. */
    public static int pay(String refId) {
        synchronized (StubServer.class) {
            int n = 0;
            for (String id : StubServer.orders.keySet()) {
                if (StubServer.orders.get(id).refId.equals(refId)) {
                    StubServer.orders.get(id).paid = true;
                    n++;
                }
            }
            return n;
        }
    }
}
