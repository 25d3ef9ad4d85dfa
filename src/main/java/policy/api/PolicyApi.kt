/*
 * Declares the Retrofit endpoints of the privacy policy service: the newest policy, the history
 * list, an operation record upload and a lookup of a single version. Each call sends appId,
 * appSign and reqTime headers, plus brand, model, OS version and version name headers. The three
 * GET calls also send the client language. Retrofit leaves out a header or query parameter whose
 * value is null. Results come wrapped in Response, so a non-2xx status does not throw, and callers
 * must check the status and the body themselves.
 */
package policy.api

import com.meizu.flyme.policy.sdk.bean.PolicyHistoryListResponse
import com.meizu.flyme.policy.sdk.bean.PolicyNewestResponse
import com.meizu.flyme.policy.sdk.bean.PolicyOperateRecordResponse
import com.meizu.flyme.policy.sdk.bean.PolicyRecordRequest
import com.meizu.flyme.policy.sdk.bean.PolicyVersionResponse
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * 隐私政策服务的 Retrofit 接口。
 */
interface PolicyApi {

    /**
     * Category and version go in the query string. Version is a non-null Long, so it is always
     * sent.
     */
    @GET("internal/v1/policy")
    suspend fun getNewestPolicy(
        @Header("appId") appId: String,
        @Header("appSign") appSign: String?,
        @Query("category") category: String?,
        @Header("reqTime") reqTime: Long,
        @Header("X-client-language") clientLanguage: String?,
        @Query("version") version: Long,
        @Header("X-brand") brand: String?,
        @Header("X-model") model: String?,
        @Header("X-os-version") osVersion: String?,
        @Header("X-version-name") versionName: String?
    ): Response<PolicyNewestResponse>

    @GET("internal/v1/history/list")
    suspend fun getHistoryList(
        @Header("appId") appId: String,
        @Header("appSign") appSign: String?,
        @Query("category") category: String?,
        @Header("reqTime") reqTime: Long,
        @Header("X-client-language") clientLanguage: String?,
        @Query("version") version: Long,
        @Header("X-brand") brand: String?,
        @Header("X-model") model: String?,
        @Header("X-os-version") osVersion: String?,
        @Header("X-version-name") versionName: String?
    ): Response<PolicyHistoryListResponse>

    /**
     * The body is serialized by the Gson converter set up in PolicyClientHolder.
     */
    @POST("internal/v1/operate/record")
    suspend fun postOperateRecord(
        @Header("appId") appId: String,
        @Header("appSign") appSign: String?,
        @Header("reqTime") reqTime: Long,
        @Body body: PolicyRecordRequest,
        @Header("X-brand") brand: String?,
        @Header("X-model") model: String?,
        @Header("X-os-version") osVersion: String?,
        @Header("X-version-name") versionName: String?
    ): Response<PolicyOperateRecordResponse>

    /**
     * versionId fills the path segment. Unlike the other GET calls, this one sends no category or
     * version query.
     */
    @GET("internal/v1/version/{versionId}")
    suspend fun getVersion(
        @Header("appId") appId: String,
        @Header("appSign") appSign: String?,
        @Header("reqTime") reqTime: Long,
        @Header("X-client-language") clientLanguage: String?,
        @Path("versionId") versionId: Long,
        @Header("X-brand") brand: String?,
        @Header("X-model") model: String?,
        @Header("X-os-version") osVersion: String?,
        @Header("X-version-name") versionName: String?
    ): Response<PolicyVersionResponse>
}
