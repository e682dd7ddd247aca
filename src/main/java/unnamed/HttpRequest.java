/*
 * Wraps one HTTP exchange over an HttpConnection. The constructor gathers client-identifying
 * headers; send opens the connection, applies the headers and an optional form body, then fetches
 * the status code and response stream; read pulls body bytes. send, getHeader and read stamp
 * lastActivity, and checkTimeout closes everything after 40 seconds without a stamp. The
 * connection field marks open or closed for close and isClosed. Each instance can send only once,
 * since a Thread cannot be started twice.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

/**
 * HTTP请求对象。负责给服务器发送请求，以及接收服务器发回来的响应数据。
 */
public final class HttpRequest
{
    /**
     * Shared by all instances: 40 * 1000 = 40,000 ms of allowed idle time.
     */
    private static int timeoutMillis = 40 * 1000; // 超时毫秒
    private InputStream inputStream = null;
    private OutputStream outputStream = null;
    private HttpConnection connection;
    private String url;
    private Thread worker;
    private long lastActivity;
    private int responseCode;
    private byte[] body = null;
    /**
     * Fixed capacity of 20 header pairs; a 21st addHeader throws ArrayIndexOutOfBoundsException.
     * The constructor adds at most 8.
     */
    private String[] headerNames = new String[20];
    private String[] headerValues = new String[20];
    private int headerCount = 0;
    /**
     * pixel and clientFr are static, so a value set once applies to every later request; a null
     * pixel drops its header.
     */
    public static String pixel;
    private static String platform;
    private static String imei;
    private static String clientFr = "";

    public HttpRequest(String a_url)
    {
        this.url = a_url;
        // The worker thread is created for every URL but only started by send.
        worker = new HttpWorker(this);

        if (!a_url.startsWith("http://"))
        {
            return;
        }

        // imei and platform are static and re-read on each construction; an absent property yields
        // null, which addHeader skips.
        imei = System.getProperty("com.sonyericsson.imei");
        platform = System.getProperty("microedition.platform");
        addHeader("UCMUSIC_PHONETYPE", "SONYERICSSON/240x320");
        addHeader("UCMUSIC_PLATFORM", "J2ME");
        addHeader("UCMUSIC_VERSION", "1.10");
        addHeader("UCMUSIC_MID", platform);
        addHeader("UCMUSIC_UA", "UCMUSIC /1.10 build20090422");
        addHeader("UCMUSIC_FR", clientFr);
        addHeader("UCMUSIC_IMEI", imei);
        addHeader("UCMUSIC_PIXEL", pixel);

        HttpConnection h = null;

        try
        {
            // 预先连接一次并读取响应码
            h = (HttpConnection) Connector.open("http://portal.example/");
            // Failures here are only printed, so construction never fails on this step, and the
            // connection is closed in finally either way.
            h.getResponseCode();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        finally
        {
            try
            {
                if (h != null)
                {
                    h.close();
                    h = null;
                }
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * 关闭Input,OutStream.,connection
     */
    public final void close()
    {
        // Each resource is closed on its own with errors ignored and its field nulled, so repeated
        // calls do nothing more and isClosed becomes true.
        if (inputStream != null)
        {
            try
            {
                inputStream.close();
            }
            catch (Exception e)
            {
            }

            inputStream = null;
        }

        if (outputStream != null)
        {
            try
            {
                outputStream.close();
            }
            catch (Exception e)
            {
            }

            outputStream = null;
        }

        if (connection != null)
        {
            try
            {
                connection.close();
            }
            catch (IOException e)
            {
            }

            connection = null;
        }
    }

    /**
     * 添加HTTP header
     *
     * @param a_headerName
     *            http头名称
     * @param a_headerValue
     *            http头的内容
     */
    public final void addHeader(String a_headerName, String a_headerValue)
    {
        // Null values are dropped, so headerCount counts only stored pairs.
        if (a_headerValue != null)
        {
            headerNames[headerCount] = a_headerName;
            headerValues[headerCount] = a_headerValue;
            headerCount++;
        }
    }

    /**
     * 设置HTTP请求的BODY
     *
     * @param a_body
     *            body内容
     */
    public final void setBody(byte[] a_body)
    {
        body = a_body;
    }

    /**
     * 向服务器发送请求
     */
    public final void send(boolean isPost)
    {
        try
        {
            System.out.println(url);
            lastActivity = System.currentTimeMillis();

            connection = (HttpConnection) Connector.open(this.url);
            // The worker starts as soon as the connection object exists, before headers or body
            // are written.
            worker.start();

            // 设置http header
            for (int i = 0; i < headerCount; i++)
            {
                // Request properties must be set while the connection is still in setup; opening
                // the output stream or asking for the response code moves it to connected, after
                // which setting properties throws.
                connection.setRequestProperty(headerNames[i], headerValues[i]);
            }

            if (body != null)
            {
                // Content-Length is the body's byte count, e.g. 12 for "a=1&b=2&c=33".
                connection.setRequestProperty("Content-Length",
                    String.valueOf(body.length));
                connection.setRequestProperty("Content-Type",
                    "application/x-www-form-urlencoded");
            }

            /**
             * post方式传参数
             */
            if (isPost)
            {
                connection.setRequestMethod("POST");
            }

            if (body != null)
            {
                // The body is written before getResponseCode, which completes the request and
                // reads the status.
                outputStream = connection.openOutputStream();
                outputStream.write(body);
            }

            // 获取http回应状态码
            responseCode = connection.getResponseCode();

            // 获取inputStream
            inputStream = connection.openInputStream();
        }
        catch (IOException e)
        {
            // 不声明受检异常，原样抛出
            throw rethrow(e);
        }
    }

    /**
     * 得到HTTP请求返回的response code
     */
    public final int getResponseCode()
    {
        return responseCode;
    }

    /**
     * 根据名称得到http响应头的内容
     */
    public final String getHeader(String a_headerName)
    {
        String r = null;
        lastActivity = System.currentTimeMillis();

        try
        {
            // IOExceptions are printed and give null; before send the connection is null, and the
            // NullPointerException is not caught here.
            r = connection.getHeaderField(a_headerName);
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }

        return r;
    }

    public final InputStream getInputStream()
    {
        return inputStream;
    }

    /**
     * Returns the stream's count, -1 at end of stream, or 0 after any failure (including a read
     * after close), in which case the whole request is closed.
     */
    public final int read(byte[] buffer, int off, int len)
    {
        lastActivity = System.currentTimeMillis();

        int bytesRead = 0;

        try
        {
            bytesRead = inputStream.read(buffer, off, len);
            // Stamped again after a blocking read completes, so a slow but successful read resets
            // the idle clock.
            lastActivity = System.currentTimeMillis();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            close();
        }

        return bytesRead;
    }

    public final void checkTimeout()
    {
        long now = System.currentTimeMillis();

        // Example: lastActivity 10,000 and now 50,001 gives 40,001 > 40,000, so the request
        // closes; a gap of exactly 40,000 does not.
        if (now - lastActivity > timeoutMillis)
        {
            close();
        }
    }

    public final boolean isClosed()
    {
        if (connection == null)
        {
            return true;
        }
        return false;
    }

    /**
     * Throws its argument unchanged; the unchecked cast to T lets a checked IOException leave send
     * with no throws clause, so callers must catch Exception. The RuntimeException return type
     * only lets a caller write throw rethrow(e).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
    {
        throw (T) thrown;
    }
}
