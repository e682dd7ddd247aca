/*
 * Calls the request's timeout check about once a second and stops only after the request reports
 * itself closed.
 */
package unnamed;

/**
 * HttpRequest 的超时看守线程：请求关闭前每秒检查一次超时。
 */
final class HttpWorker extends Thread
{
    private HttpRequest request;

    HttpWorker(HttpRequest request)
    {
        this.request = request;
    }

    public final void run()
    {
        while (!request.isClosed())
        {
            request.checkTimeout();
            DrawUtil.pause(1000);
        }
    }
}
