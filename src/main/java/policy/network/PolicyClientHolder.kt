package policy.network

import com.meizu.flyme.policy.sdk.PolicyManager
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import s3.b0_2
import t3.a_2
import java.util.concurrent.TimeUnit

internal object PolicyClientHolder {
    val httpClient = lazy {
        b0_2().u()
    }

    // 第一次访问 retrofit 时才初始化，之后一直复用。
    val retrofit: Lazy<Retrofit> = lazy {
        val interceptor = a_2().apply { d(a_2.a_3.BODY) }
        // This runs once, on first access to retrofit, so a later companyCode change never alters
        // the base URL.
        val baseUrl = if (PolicyManager.companyCode == "MLINK") {
            "https://legal-primary.example/"
        } else {
            "https://legal-secondary.example/"
        }

        // c, g and f each get 10 seconds.
        Retrofit.Builder()
            .baseUrl(baseUrl)
            .addConverterFactory(GsonConverterFactory.create())
            .client(
                httpClient.value
                    .c(10, TimeUnit.SECONDS)
                    .g(10, TimeUnit.SECONDS)
                    .f(10, TimeUnit.SECONDS)
                    .a(interceptor)
                    .b()
            )
            .build()
    }
}
