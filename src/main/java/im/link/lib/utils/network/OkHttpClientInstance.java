/*
 * Lazily builds and caches two process-wide OkHttp clients: a general one, and a second one with
 * its own connection pool. Both take their default timeouts from the constants below and get an
 * SSL socket factory built from an empty key store. Every checked exception on these methods comes
 * from creating that store and factory. Only the pooled client can be torn down, so that the next
 * request builds it again.
 */
package im.link.lib.utils.network;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.util.concurrent.TimeUnit;

import okhttp3.ConnectionPool;
import okhttp3.OkHttpClient;

public class OkHttpClientInstance {

    private static OkHttpClient client;

    /**
     * Kept apart from the general client so it can have its own pool and be cleared alone.
     */
    private static OkHttpClient client_pics;  //pic添加，用来做图片加载

    /**
     * All three timeouts are in seconds.
     */
    private static final int CONNECT_TIMEOUT = 10;

    private static final int READ_TIMEOUT = 20;

    private static final int WRITE_TIMEOUT = 20;

    private OkHttpClientInstance() {

    }

    /**
     * Only the first call builds the client, and every later call returns that same instance.
     */
    public static OkHttpClient getClientInstance() throws NoSuchAlgorithmException,
            KeyStoreException, IOException, CertificateException, KeyManagementException {

        if (client == null) {

            //创建HttpClient的时候设置SSLSocketFactory
            KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // Loading with nulls sets up an empty key store, which is passed to the socket
            // factory.
            trustStore.load(null, null);
            SSLSocketFactoryEx sslSocketFactory = new SSLSocketFactoryEx(trustStore);

            client = new OkHttpClient.Builder()
                    .connectTimeout(CONNECT_TIMEOUT, TimeUnit.SECONDS)
                    .readTimeout(READ_TIMEOUT, TimeUnit.SECONDS)
                    .writeTimeout(WRITE_TIMEOUT, TimeUnit.SECONDS)
                    .sslSocketFactory(sslSocketFactory, sslSocketFactory.getTM())
                    .build();
        }

        return client;
    }

    //连接等超时设置
    public static OkHttpClient getClientInstance(int connect_timeout, int read_timeout, int write_timeout)
            throws KeyStoreException, CertificateException, NoSuchAlgorithmException, IOException, KeyManagementException {

        // Shares its cache with the no-argument version, so these timeouts apply only if this call
        // builds the client. Once it exists, the arguments are ignored.
        if (client == null) {

            //创建HttpClient的时候设置SSLSocketFactory
            KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
            trustStore.load(null, null);
            SSLSocketFactoryEx sslSocketFactory = new SSLSocketFactoryEx(trustStore);

            client = new OkHttpClient.Builder()
                    .connectTimeout(connect_timeout, TimeUnit.SECONDS)
                    .readTimeout(read_timeout, TimeUnit.SECONDS)
                    .writeTimeout(write_timeout, TimeUnit.SECONDS)
                    .sslSocketFactory(sslSocketFactory, sslSocketFactory.getTM())
                    .build();
        }

        return client;
    }

    //带连接池的客户端，连接池大小为poolSize
    public static OkHttpClient getClientInstanceByPool(int poolSize)
            throws NoSuchAlgorithmException, KeyStoreException, IOException, CertificateException, KeyManagementException {

        // poolSize applies only when this call builds the client. The pool keeps up to that many
        // idle connections, each for up to 5 minutes.
        if (client_pics == null) {

            //创建HttpClient的时候设置SSLSocketFactory
            KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
            trustStore.load(null, null);
            SSLSocketFactoryEx sslSocketFactory = new SSLSocketFactoryEx(trustStore);

            client_pics = new OkHttpClient.Builder()
                    .connectTimeout(CONNECT_TIMEOUT, TimeUnit.SECONDS)
                    .readTimeout(READ_TIMEOUT, TimeUnit.SECONDS)
                    .writeTimeout(WRITE_TIMEOUT, TimeUnit.SECONDS)
                    .sslSocketFactory(sslSocketFactory, sslSocketFactory.getTM())
                    .connectionPool(new ConnectionPool(poolSize, 5, TimeUnit.MINUTES))
                    .build();
        }

        return client_pics;
    }

    /**
     * Drops idle connections, cancels queued and running calls, and clears the cache. The next
     * getClientInstanceByPool call then builds a new client with its own pool size.
     */
    public static void clearClientInstanceByPool() {

        if (client_pics != null) {

            client_pics.connectionPool().evictAll();
            client_pics.dispatcher().cancelAll();
            client_pics = null;
        }
    }
}
