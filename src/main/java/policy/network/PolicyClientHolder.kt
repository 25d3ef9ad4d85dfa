/*
 * Builds the Retrofit instance behind PolicyApiHolder on first use. It picks the base URL from
 * PolicyManager.companyCode and gives it an OkHttp client with logging and timeouts.
 */
package policy.network

import com.meizu.flyme.policy.sdk.PolicyManager
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import java.util.concurrent.TimeUnit

internal object PolicyClientHolder {
    /**
     * Holds a shared OkHttpClient.Builder, not a built client. The retrofit block adds timeouts
     * and the interceptor to this builder, then builds it.
     */
    val httpClient = lazy {
        OkHttpClient().newBuilder()
    }

    // 第一次访问 retrofit 时才初始化，之后一直复用。
    val retrofit: Lazy<Retrofit> = lazy {
        // BODY level logs the headers and full bodies of requests and responses.
        val interceptor = HttpLoggingInterceptor().apply { setLevel(HttpLoggingInterceptor.Level.BODY) }
        // The company code is read only once, because the lazy value is cached. A later change to
        // it keeps the base URL chosen first.
        val baseUrl = if (PolicyManager.companyCode == "MLINK") {
            "https://legal-primary.example/"
        } else {
            "https://legal-secondary.example/"
        }

        // The connect, read and write timeouts each get 10 seconds.
        Retrofit.Builder()
            .baseUrl(baseUrl)
            .addConverterFactory(GsonConverterFactory.create())
            .client(
                httpClient.value
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(10, TimeUnit.SECONDS)
                    .writeTimeout(10, TimeUnit.SECONDS)
                    .addInterceptor(interceptor)
                    .build()
            )
            .build()
    }
}
