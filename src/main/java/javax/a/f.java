package javax.a;

import java.io.IOException;
import java.io.InputStream;

/**
 * a source adapter for an item
 */
class f implements g {

    /* the item behind this source */
    d a = null;

    /**
     * create a new adapter for the given item
     */
    public f(d item) {
        this.a = item;
    }

    /**
     * return an InputStream from the item
     */
    @Override
    public InputStream a() throws IOException {
        // Asks the item for its stream on every call.
        return a.d();
    }

    /**
     * delegate to the item
     */
    @Override
    public String b() {
        // The letters cross: b() returns the item's c(), and c() its b().
        return a.c();
    }

    /**
     * delegate to the item
     */
    @Override
    public String c() {
        return a.b();
    }
}
