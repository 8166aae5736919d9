package javax.a;

import java.io.IOException;
import java.io.PipedOutputStream;

/**
 * helper for writing data to a piped output stream
 */
class e implements Runnable
{
    /**
     * the item we're writing from
     */
    private final d c;

    /**
     * the handler we're using
     */
    private final b a;

    /**
     * the stream we're writing to
     */
    private final PipedOutputStream b;

    /**
     * create the writer
     *
     * @param item the item we're writing from
     * @param handler the handler we're using
     * @param pipe the stream we're writing to
     */
    e( d item, b handler, PipedOutputStream pipe )
    {
        this.c = item;
        this.a = handler;
        this.b = pipe;
    }

    /**
     * write the data, then close the stream
     */
    @Override
    public void run()
    {
        // Piped streams block, so this is meant to run on a thread other than the reader's.
        try
        {
            // A failed write is dropped, and the reader just sees a shorter stream.
            this.a.a( d.a( c ), d.b( c ), b );
        }
        catch ( IOException iex )
        {
            // ignored
        }
        finally
        {
            try
            {
                // Closed in every case so the reading end gets end of stream instead of waiting.
                b.close();
            }
            catch ( IOException ex )
            {
                // ignored
            }
        }
    }
}
