/*
 * Builds one shared Retrofit and OkHttp stack for the app's JSON API and exposes each endpoint as
 * a method that takes an RxJava Observer. Every endpoint method hands its ApiService Observable to
 * toSubscribe, which runs the request on the IO scheduler, unwraps ApiResponse by its code and
 * delivers datas or an ApiException on the main thread. On the way out, each request passes a
 * fixed chain of interceptors. A Domain-Name header switches it to a registered host, common form
 * parameters and the user token are merged in, and a system property can redirect all .example
 * hosts to another server. The clients and the service are built once, in the object's init block,
 * on first access to HttpManager.
 */
package com.calvonex.smart.gjbwg.repository

import android.annotation.SuppressLint
import android.util.Log

import com.calvonex.basic.base.AppConfig
import com.calvonex.smart.gjbwg.bean.ADBean
import com.calvonex.smart.gjbwg.bean.AboutExhibitionBean
import com.calvonex.smart.gjbwg.bean.AdvertisingBean
import com.calvonex.smart.gjbwg.bean.Audio
import com.calvonex.smart.gjbwg.bean.BindMessage
import com.calvonex.smart.gjbwg.bean.CollectionList
import com.calvonex.smart.gjbwg.bean.CommentsBean
import com.calvonex.smart.gjbwg.bean.Course
import com.calvonex.smart.gjbwg.bean.CreateCusRoadBean
import com.calvonex.smart.gjbwg.bean.CulturalBean
import com.calvonex.smart.gjbwg.bean.CulturalDetail
import com.calvonex.smart.gjbwg.bean.CulturalList
import com.calvonex.smart.gjbwg.bean.CusRoadBean
import com.calvonex.smart.gjbwg.bean.CusRoadDetailsBean
import com.calvonex.smart.gjbwg.bean.DataBean
import com.calvonex.smart.gjbwg.bean.ExhibitAllAudioBean
import com.calvonex.smart.gjbwg.bean.ExhibitDetail
import com.calvonex.smart.gjbwg.bean.ExhibitDetailsBean
import com.calvonex.smart.gjbwg.bean.ExhibitListPage
import com.calvonex.smart.gjbwg.bean.ExhibitListType
import com.calvonex.smart.gjbwg.bean.ExhibitListTypeSecond
import com.calvonex.smart.gjbwg.bean.ExhibitPositionBean
import com.calvonex.smart.gjbwg.bean.ExhibitionDetailBean
import com.calvonex.smart.gjbwg.bean.ExhibitionDetailsBean
import com.calvonex.smart.gjbwg.bean.ExhibitionListBean
import com.calvonex.smart.gjbwg.bean.ExhibitionPositionBean
import com.calvonex.smart.gjbwg.bean.ExhibitionTripBean
import com.calvonex.smart.gjbwg.bean.ExhibitionTypeBean
import com.calvonex.smart.gjbwg.bean.HomeBean
import com.calvonex.smart.gjbwg.bean.HomeCanYin
import com.calvonex.smart.gjbwg.bean.HomeExhibitList
import com.calvonex.smart.gjbwg.bean.Jtoken
import com.calvonex.smart.gjbwg.bean.LectureHall
import com.calvonex.smart.gjbwg.bean.LectureHallDetail
import com.calvonex.smart.gjbwg.bean.LostFound
import com.calvonex.smart.gjbwg.bean.MyComments
import com.calvonex.smart.gjbwg.bean.NewPasswordResultBean
import com.calvonex.smart.gjbwg.bean.Notice
import com.calvonex.smart.gjbwg.bean.NoticeList
import com.calvonex.smart.gjbwg.bean.PositionBean
import com.calvonex.smart.gjbwg.bean.PostLostFound
import com.calvonex.smart.gjbwg.bean.PrivacyBean
import com.calvonex.smart.gjbwg.bean.RecommendBean
import com.calvonex.smart.gjbwg.bean.RegisterBean
import com.calvonex.smart.gjbwg.bean.RoadDetailsBean
import com.calvonex.smart.gjbwg.bean.RoadSuccess
import com.calvonex.smart.gjbwg.bean.SearchALL
import com.calvonex.smart.gjbwg.bean.SearchHomeExhibitListBean
import com.calvonex.smart.gjbwg.bean.SearchHot
import com.calvonex.smart.gjbwg.bean.ShareExhibitImageBean
import com.calvonex.smart.gjbwg.bean.ShareImageBean
import com.calvonex.smart.gjbwg.bean.ShowDetailsBean
import com.calvonex.smart.gjbwg.bean.ShowMapBean
import com.calvonex.smart.gjbwg.bean.ShowServiceBean
import com.calvonex.smart.gjbwg.bean.TicketDate
import com.calvonex.smart.gjbwg.bean.TicketDetailWrite
import com.calvonex.smart.gjbwg.bean.TicketOrder
import com.calvonex.smart.gjbwg.bean.TicketOrderKey
import com.calvonex.smart.gjbwg.bean.TicketTextTip
import com.calvonex.smart.gjbwg.bean.TicketorderMsg
import com.calvonex.smart.gjbwg.bean.TicketorderMsgDatail
import com.calvonex.smart.gjbwg.bean.TripPlace
import com.calvonex.smart.gjbwg.bean.UserInfo
import com.calvonex.smart.gjbwg.bean.UserJwt
import com.calvonex.smart.gjbwg.bean.UserProfile
import com.calvonex.smart.gjbwg.bean.Version
import com.calvonex.smart.gjbwg.bean.VersionInfoBean
import com.calvonex.smart.gjbwg.bean.VirtualExhibitionBean
import com.calvonex.smart.gjbwg.bean.VisitOrderTXMarker
import com.calvonex.smart.gjbwg.bean.VisitOrderTimeInfo
import com.calvonex.smart.gjbwg.repository.api.ApiResponse
import com.calvonex.smart.gjbwg.repository.api.ApiService
import com.calvonex.smart.gjbwg.repository.exception.ApiException
import com.calvonex.smart.gjbwg.repository.parser.DefaultUrlParser
import com.calvonex.smart.gjbwg.repository.parser.UrlParser
import com.calvonex.smart.gjbwg.tool.MD5Utils

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.TimeZone
import java.util.concurrent.TimeUnit

import okhttp3.FormBody
import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.logging.HttpLoggingInterceptor

import okio.Buffer

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

@SuppressLint("StaticFieldLeak")
object HttpManager {

    /**
     * Set once in init. mApiService is the Retrofit proxy that every endpoint method below calls,
     * and okHttpClient is the client behind it.
     */
    private lateinit var mRetrofit: Retrofit
    private lateinit var mApiService: ApiService
    private lateinit var okHttpClient: OkHttpClient
    /**
     * Only the connect timeout uses this value; read and write timeouts stay at the OkHttp builder
     * defaults. It has to hold its final value before the builder in init reads it.
     */
    private var DEFAULT_TIMEOUT: Long = 10// 超时时长，单位：秒
    /**
     * Header name that processRequest reads to pick a base URL from mDomainNameHub. A request
     * carrying this header with the value DOMAIN_TICKET is sent to the ticket host.
     */
    const val DOMAIN = "Domain-Name"

    /**
     * Maps a Domain-Name header value to a base URL. It is filled only in init and afterwards only
     * read, from whatever thread OkHttp runs the interceptors on.
     */
    private val mDomainNameHub = HashMap<String, HttpUrl>()    //用来存放各个BaseUrl
    const val DOMAIN_TICKET = "TICKET"
    /**
     * Builds the outgoing URL from a registered base HttpUrl and the request's own URL. Both
     * processRequest and mServerInterceptor go through it.
     */
    private var mUrlParser: UrlParser = DefaultUrlParser()      //解析Url的解析器
    /**
     * 设置 gjbwg.server（如 http://127.0.0.1:8080/）时，请求的各个 *.example 主机都改指向它；
     * 未设置时用代码给出的地址
     */
    private val mServerInterceptor = Interceptor { chain ->
        val request = chain.request()
        // The property is read again on every request, so setting or clearing it takes effect for
        // the next call without rebuilding any client. A value that HttpUrl cannot parse yields
        // null and leaves requests untouched. urlClient below carries only this interceptor, so it
        // gets no common parameters, no tokens and the OkHttp default timeouts.
        val server = System.getProperty("gjbwg.server")?.let { HttpUrl.parse(it) }
        // Only hosts ending in ".example" are redirected. For example, appapi.example and
        // ticketapi.example both match, while a host named just example does not because of the
        // leading dot. Every other URL passes through as it is.
        chain.proceed(if (server != null && request.url().host().endsWith(".example"))
            request.newBuilder().url(mUrlParser.parseUrl(server, request.url())).build() else request)
    }
    /**
     * 页面、图片经 java.net.URL 取数据时用的客户端，同样听从 gjbwg.server
     */
    val urlClient: OkHttpClient by lazy { OkHttpClient.Builder().addInterceptor(mServerInterceptor).build() }

    /**
     * Interceptors run in the order they are added below: domain switch, logging, common
     * parameters, api_token, then the server redirect. Each later step sees the request as the
     * earlier ones left it.
     */
    init {
        /**
         * 设置默认的超时时长
         */
        DEFAULT_TIMEOUT = 10

        //注册票务接口的域名
        mDomainNameHub.put(DOMAIN_TICKET, checkUrl("https://ticketapi.example/api/"))

        //设置拦截器
        val mTicketInterceptor = Interceptor { chain ->
            //按请求头中的 Domain-Name 切换域名
            chain.proceed(processRequest(chain.request()))
        }
        // Because it is added before the parameter interceptors, the log shows each request as it
        // was before common parameters and api_token are merged in. BASIC level writes only the
        // request and response lines, without headers or bodies.
        val loggingInterceptor = HttpLoggingInterceptor(HttpLoggingInterceptor.Logger { message ->
            Log.d("HttpManager", message)
        })
        loggingInterceptor.level = HttpLoggingInterceptor.Level.BASIC

        var builder = OkHttpClient.Builder()
                .connectTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                .retryOnConnectionFailure(true)// 错误重连
                .addInterceptor(mTicketInterceptor)
                .addInterceptor(loggingInterceptor)
                .addInterceptor(Interceptor { chain ->
                    //添加公共请求参数
                    val oldRequest = chain.request()
                    // One timestamp in milliseconds per request, taken when this interceptor runs
                    // for that request.
                    val tm = System.currentTimeMillis().toString()
                    // A null token becomes the empty string, so the check further down has only
                    // one kind of absent token to handle.
                    val token = AppConfig.getToken() ?: ""

                    var formBody = FormBody.Builder()
                    //保留原有的表单参数
                    val oldBody = oldRequest.body()
                    // Only a FormBody keeps its fields. Any other body, such as the null body of a
                    // GET, a MultipartBody or a raw RequestBody, contributes no fields here;
                    // withForm then decides whether that body is kept or replaced by the form.
                    if (oldBody is FormBody) {
                        for (i in 0 until oldBody.size()) {
                            // addEncoded copies names and values in their already-encoded form, so
                            // they are not percent-encoded a second time.
                            formBody.addEncoded(oldBody.encodedName(i), oldBody.encodedValue(i))
                        }
                    }
                    // The timezone field is the raw offset in whole hours, truncated by integer
                    // division: UTC+8 gives 28800000 / 3600000 = 8, UTC+5:30 gives 19800000 /
                    // 3600000 = 5, and UTC-3:30 gives -3. rawOffset ignores daylight saving. These
                    // fields come after the original ones in the form.
                    formBody = formBody
                            .add("timezone", (TimeZone.getDefault().rawOffset / (3600 * 1000)).toString())
                            .add("device", "3")
                            .add("agent", "mobile")
                            .add("timestamp", tm)
                            .add("version_id", AppConfig.version_id.toString())
                            .add("version_no", AppConfig.version_no)

                    // user_token is left out for a logged-out user rather than sent empty.
                    if (token.isNotEmpty()) {
                        formBody = formBody.add("user_token", token)
                    }

                    //添加公共参数
                    chain.proceed(withForm(oldRequest, formBody.build()))
                })
                .addInterceptor(Interceptor { chain ->
                    //添加 接口令牌
                    val oldRequest = chain.request()
                    // This runs after the common-parameter step. By now, any body of a request
                    // that is neither GET nor multipart is the FormBody built there. The token is
                    // looked up again, and when it is empty the request passes on unchanged.
                    val token = AppConfig.getToken() ?: ""

                    if (token.isNotEmpty()) {
                        val formBuilder = FormBody.Builder()
                        try {
                            //用Buffer读出原始的请求参数
                            val buffer = Buffer()
                            // The FormBody is written out in its encoded form, for example
                            // "device=3&agent=mobile". A null GET body or a skipped MultipartBody
                            // leaves the buffer empty, so only api_token ends up in the new form.
                            oldRequest.body()?.takeIf { it !is MultipartBody }?.writeTo(buffer)
                            val value = buffer.readUtf8()
                            // Splitting the encoded text on & and then on = recovers the pairs,
                            // because FormBody percent-encodes those characters inside names and
                            // values. An empty buffer gives one empty piece, which the size check
                            // below drops.
                            val param = value.split("&")

                            param.forEach {
                                val r = it.split("=")
                                // A pair with an empty value such as "a=" still splits into two
                                // parts and is kept; a piece without = is dropped.
                                if (r.size == 2) {
                                    formBuilder.addEncoded(r[0], r[1])
                                }
                            }

                            // This is a substring test on the whole encoded body. The token is
                            // added only when the text api_token appears nowhere in it, whether as
                            // a name or inside a value.
                            if (!value.contains("api_token")) {
                                formBuilder.add("api_token", token)
                            }
                        } catch (e: Exception) {
                            // If reading or splitting fails, the request still goes on below, with
                            // only the pairs collected up to that point.
                            e.printStackTrace()
                        }

                        // withForm rebuilds the body or the query string from the new form, and
                        // processRequest runs once more. The first interceptor has already removed
                        // the Domain-Name header, so this pass changes the URL only if a request
                        // still carries one.
                        chain.proceed(processRequest(withForm(oldRequest, formBuilder.build())))
                    } else {
                        chain.proceed(oldRequest)
                    }
                })

        // Added last, so the redirect sees the final URL, after any Domain-Name switch and after
        // parameters have been put into the query string.
        builder = builder.addInterceptor(mServerInterceptor)
        okHttpClient = builder.build()

        // Relative paths in ApiService resolve against this base URL. Gson turns each JSON reply
        // into ApiResponse<T>, and the RxJava 2 adapter lets the ApiService methods used here
        // return the Observable that toSubscribe takes.
        mRetrofit = Retrofit.Builder()
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .baseUrl("https://appapi.example/api/")
                .client(okHttpClient)
                .build()

        mApiService = mRetrofit.create(ApiService::class.java)
    }

    fun processRequest(oldRequest: Request): Request {
        val builder = oldRequest.newBuilder()
        val domainName = obtainDomainNameFromHeaders(oldRequest)
        val httpUrl: HttpUrl?
        if (domainName.isNotEmpty()) {
            httpUrl = fetchDomain(domainName)
            builder.removeHeader(DOMAIN)
        } else {
            httpUrl = null
        }
        return if (null != httpUrl) {
            val newUrl = mUrlParser.parseUrl(httpUrl, oldRequest.url())
            builder.url(newUrl).build()
        } else {
            builder.build()
        }

    }

    /**
     * GET 请求不能带请求体，表单参数放进查询串；上传文件的请求保留原请求体，参数也放进查询串；其他请求以表单为请求体
     */
    private fun withForm(request: Request, form: FormBody): Request {
        // Two cases. A non-GET request without a multipart body takes the form as its whole body,
        // replacing whatever body it had. A GET or multipart request keeps its method and body and
        // gets each form pair appended to its query string, so GET api/home becomes
        // api/home?timezone=8&device=3 and so on.
        if (request.method() != "GET" && request.body() !is MultipartBody) {
            return request.newBuilder().method(request.method(), form).build()
        }
        val url = request.url().newBuilder()
        for (i in 0 until form.size()) {
            // Pairs are taken in encoded form and added with addEncodedQueryParameter, so nothing
            // is encoded twice. Existing query parameters are kept, and a name that is already
            // present is added again rather than replaced.
            url.addEncodedQueryParameter(form.encodedName(i), form.encodedValue(i))
        }
        return request.newBuilder().url(url.build()).build()
    }

    /**
     * Returns null for a name never registered, which processRequest treats as no switch.
     */
    fun fetchDomain(domainName: String): HttpUrl? {
        return mDomainNameHub[domainName]
    }

    private fun obtainDomainNameFromHeaders(request: Request): String {
        // No Domain-Name header gives the empty string, which processRequest reads as no switch.
        val headers = request.headers(DOMAIN)
        if (null == headers || headers.size == 0) {
            return ""
        }
        // Two or more Domain-Name headers are rejected with IllegalArgumentException, thrown
        // inside the interceptor chain, so the call fails instead of picking one.
        if (headers.size > 1) {
            throw IllegalArgumentException("Only one Domain-Name in the headers")
        }
        // Exactly one value is present at this point, so the non-null assertion holds.
        return request.header(DOMAIN)!!
    }

    fun checkUrl(url: String): HttpUrl {
        // HttpUrl.parse returns null for text that is not a valid http or https URL, so a bad
        // address throws NullPointerException here. Called from init, that would fail the
        // initialization of HttpManager itself.
        return HttpUrl.parse(url)!!
    }

    //统一处理错误码，并统一线程调度
    fun <T> toSubscribe(o: Observable<ApiResponse<T>>, s: Observer<T>) {

        // The request is subscribed on the IO scheduler, the reply is unwrapped there, and s
        // receives onNext, onError and onComplete on the Android main thread. Code 200 passes
        // datas on, and any other code c reaches s.onError as ApiException(c, msg). Network and
        // parsing errors arrive at onError without being wrapped. If datas is null on code 200,
        // RxJava 2 rejects the null returned from map, and s gets a NullPointerException through
        // onError.
        o.subscribeOn(Schedulers.io())
                .map(io.reactivex.functions.Function<ApiResponse<T>, T> { t ->
                    //统一处理服务器的错误码
                    if (t.code == 200) {      //成功
                        t.datas
                    } else {
                        throw ApiException(t.code, t.msg)
                    }
                })
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s)

    }


    fun loadHome(subscriber: Observer<HomeBean>) {
        // Like every method below, this only picks the ApiService call and hands it to
        // toSubscribe. The result reaches subscriber on the main thread, and common parameters and
        // tokens are added by the interceptors, not here.
        toSubscribe(mApiService.loadHome(), subscriber)
    }


    fun loadHomeLoading(subscriber: Observer<AdvertisingBean>) {
        toSubscribe(mApiService.loadHomeLoading(), subscriber)
    }

    fun loadSearchHot(subscriber: Observer<MutableList<SearchHot>>) {
        toSubscribe(mApiService.loadSearchHot(), subscriber)
    }

    fun ticketCalendar(subscriber: Observer<TicketDate>) {
        toSubscribe(mApiService.ticketCalendar(), subscriber)
    }

    fun ticketTextTip(subscriber: Observer<TicketTextTip>) {
        toSubscribe(mApiService.ticketTextTip(), subscriber)
    }

    fun ticketDetail(subscriber: Observer<TicketDetailWrite>, td_tp_id: Int) {
        toSubscribe(mApiService.ticketDetail(td_tp_id), subscriber)
    }


    fun ticketorder(subscriber: Observer<TicketOrder>,
                    td_tp_id: Int,
                    pt_id: Array<Int>,
                    toi_username: Array<String>,
                    toi_cardtype_id: Array<Int>,
                    toi_card_num: Array<String>,
                    td_tp_ids: Array<String>,
                    _sign: String) {
        // AppConfig.api_token is passed explicitly as the first argument, separately from the
        // getToken() value that the interceptors attach. The five arrays go through as given, with
        // no check that their lengths agree.
        toSubscribe(mApiService.ticketorder(AppConfig.api_token,
                td_tp_id,
                pt_id,
                toi_username,
                toi_cardtype_id,
                toi_card_num,
                td_tp_ids, _sign), subscriber)
    }

    fun ticketorderPerpare(subscriber: Observer<TicketOrderKey>, requestBody: RequestBody) {
        toSubscribe(mApiService.ticketorderPerpare(AppConfig.api_token, body = requestBody), subscriber)
    }

    fun ticketorderExcute(subscriber: Observer<TicketOrder>, requestBody: RequestBody) {
        toSubscribe(mApiService.ticketorderExcute(AppConfig.api_token, body = requestBody), subscriber)
    }

    fun loadSearchGetResult(subscriber: Observer<SearchALL>, keyword: String) {
        toSubscribe(mApiService.loadSearchGetResult(keywords = keyword), subscriber)
    }

    fun LoadexhibitList(subscriber: Observer<HomeExhibitList>, isHome: Int, page: Int, limit: Int) {
        // The two arguments between isHome and page are always 0 here.
        toSubscribe(mApiService.LoadexhibitList(isHome, 0, 0, page, limit), subscriber)
    }

    fun getExhibitionListType(subscriber: Observer<List<ExhibitionTypeBean>>) {
        toSubscribe(mApiService.getExhibitionListType(), subscriber)
    }

    fun getTextYssm(subscriber: Observer<PrivacyBean>) {
        toSubscribe(mApiService.getTextYssm(), subscriber)
    }

    fun getTextCGXZ(subscriber: Observer<List<PrivacyBean>>) {
        toSubscribe(mApiService.getTextCGXZ(), subscriber)
    }

    /**
     * status defaults to 2 and if_home to 0 when the caller leaves them out; all values are passed
     * to ApiService by name.
     */
    fun getExhibitionList(subscriber: Observer<ExhibitionListBean>, egt_id: Int, egth_id: Int, sort: String, limit: Int, page: Int, status: Int = 2, if_home: Int = 0) {
        toSubscribe(mApiService.getExhibitionList(egt_id = egt_id, egth_id = egth_id, sort = sort, limit = limit, page = page, status = status, if_home = if_home), subscriber)
    }

    fun getExhibitionDetail(subscriber: Observer<ExhibitionDetailBean>, egt_id: Int) {
        toSubscribe(mApiService.getExhibitionDetail(egt_id), subscriber)
    }

    fun submitAudioId(subscriber: Observer<List<Any>>, id: Int) {
        toSubscribe(mApiService.submitAudioId(id), subscriber)
    }

    fun getCaptchaCode(subscriber: Observer<Any>, device_uuid: Int) {
        var sb = "device_uuid=" + device_uuid
        // The sign is the upper-case MD5 of the upper-cased text "device_uuid=<id>" followed by a
        // fixed suffix; for example, 42 hashes "DEVICE_UUID=42" plus the suffix. The id itself is
        // not sent, and the two numbers after the sign are fixed at 200 and 100.
        var sign = MD5Utils.md5(sb.toUpperCase() + "SIGN_SALT_PLACEHOLDER").toUpperCase()
        toSubscribe(mApiService.getCaptchaCode(sign, 200, 100), subscriber)
    }

    fun login(subscriber: Observer<UserProfile>, endata: String) {
        toSubscribe(mApiService.login(endata = endata), subscriber)
    }

    fun loginBySms(subscriber: Observer<UserProfile>, phone: String, sms: String) {
        toSubscribe(mApiService.loginBySms(phone, sms), subscriber)
    }

    fun sendSmsCode(subscriber: Observer<String>, username: String) {
        // Two rounds of MD5. The first hashes "p=a&username=<username>" and upper-cases the
        // result; the second hashes that hex plus AppConfig.MD5_KEY and upper-cases it again. Any
        // change to the text, including field order, changes the sign.
        val sign = MD5Utils.md5(MD5Utils.md5("p=a&username=$username").toUpperCase() + AppConfig.MD5_KEY).toUpperCase()
        toSubscribe(mApiService.sendSmsCode(sign, username), subscriber)
    }

    fun bindNewPhone(subscriber: Observer<String>, username: String, smscode: String) {
        // Same two-round scheme as sendSmsCode, over api_token, p, smscode and username joined in
        // alphabetical key order. AppConfig.api_token is both signed and sent as an argument.
        val sign = MD5Utils.md5(MD5Utils.md5("api_token=" + AppConfig.api_token + "&p=a&smscode=" + smscode + "&username=" + username).toUpperCase() + AppConfig.MD5_KEY).toUpperCase()
        toSubscribe(mApiService.bindNewPhone(sign, AppConfig.api_token, username, smscode), subscriber)
    }

    fun setNewPassword(subscriber: Observer<NewPasswordResultBean>, api_token: String, password: String) {
        // Same scheme with api_token, p and password in that order. The caller's api_token, not
        // AppConfig's, is both signed and sent, and the password enters the hash as given.
        val sign = MD5Utils.md5(MD5Utils.md5("api_token=" + api_token + "&p=a&password=" + password).toUpperCase() + AppConfig.MD5_KEY).toUpperCase()
        toSubscribe(mApiService.setNewPassword(sign, api_token, password), subscriber)
    }

    fun register(subscriber: Observer<RegisterBean>, phone: String, password: String, smscode: String) {
        // ApiService takes smscode before password, the reverse of this method's parameters, so
        // keep the argument order in step when changing either signature.
        toSubscribe(mApiService.register(phone, smscode, password), subscriber)
    }

    fun getShowImgCode(subscriber: Observer<Any>, width: Int, height: Int) {
        // The key is the MD5 of one fixed string, so every call sends the same key; width and
        // height come from the caller.
        var key = MD5Utils.md5("IMG_CODE_KEY_PLACEHOLDER")
        toSubscribe(mApiService.getshowImgCode(key, width, height), subscriber)
    }

    fun sendSms(subscriber: Observer<Any>, endata: String) {
        toSubscribe(mApiService.sendSms(endata = endata), subscriber)
    }

    fun logout(subscriber: Observer<Any>) {
        // AppConfig.api_token is passed as loginToken.
        toSubscribe(mApiService.logout(loginToken = AppConfig.api_token), subscriber)
    }

    fun userUdestorySms(subscriber: Observer<Any>, smscode: String) {
        toSubscribe(mApiService.userUdestorySms(smscode), subscriber)
    }

    fun userUdestory(subscriber: Observer<Any>) {
        toSubscribe(mApiService.userUdestory(), subscriber)
    }

    fun changePassword(subscriber: Observer<Jtoken>, old_password: String, password: String, password_confirmation: String) {
        toSubscribe(mApiService.changePassword(old_password = old_password, password = password, password_confirmation = password_confirmation), subscriber)
    }

    fun resetPassword(subscriber: Observer<Any>, phone: String, smscode: String, password: String, password_confirmation: String) {
        // smscode goes first in the ApiService call, ahead of phone.
        toSubscribe(mApiService.resetPassword(smscode, phone, password, password_confirmation), subscriber)
    }

    fun feedback(subscriber: Observer<Any>, fb_content: String, fb_object: String) {
        toSubscribe(mApiService.feedback(fb_content, fb_object), subscriber)
    }

    fun getExhibitListType(subscriber: Observer<List<ExhibitListType>>) {
        toSubscribe(mApiService.getExhibitListType(), subscriber)
    }

    fun getExhibitListJPType(subscriber: Observer<List<ExhibitListType>>) {
        toSubscribe(mApiService.getExhibitListJPType(), subscriber)
    }

    fun getExhibitListTypeSecond(subscriber: Observer<List<ExhibitListTypeSecond>>, parentId: Int, isHome: Int = 2) {
        // isHome defaults to 2 here, unlike getExhibitList below, where it defaults to 0.
        toSubscribe(mApiService.getExhibitListTypeSecond(parentId, is_home = isHome), subscriber)
    }

    fun getExhibitList(subscriber: Observer<ExhibitListPage>, cateId: Int, son_cate_id: Int, page: Int, limit: Int, isHome: Int = 0) {
        toSubscribe(mApiService.getExhibitList(cateId, son_cate_id = son_cate_id, page = page, limit = limit, is_home = isHome), subscriber)
    }

    fun getExhibitDetail(subscriber: Observer<ExhibitDetail>, id: Int) {
        toSubscribe(mApiService.getExhibitDetail(id), subscriber)
    }

    fun avatar(subscriber: Observer<Any>, avator: RequestBody) {
        toSubscribe(mApiService.avatar(avator), subscriber)
    }

    fun nickname(subscriber: Observer<Any>, nickname: String) {
        toSubscribe(mApiService.nickname(nickname), subscriber)
    }

    fun changSex(subscriber: Observer<Any>, sex: Int) {
        toSubscribe(mApiService.changeSex(sex), subscriber)
    }

    fun changBirthday(subscriber: Observer<Any>, birthday: String) {
        toSubscribe(mApiService.changeBirthday(birthday), subscriber)
    }

    fun userInfo(subscriber: Observer<UserInfo>) {
        toSubscribe(mApiService.userInfo(), subscriber)
    }

    fun getADsLot(subscriber: Observer<ADBean>, dr_position: String) {
        toSubscribe(mApiService.getADslot(dr_position), subscriber)
    }

    fun getShareExhibitImg(subscriber: Observer<ShareExhibitImageBean>, exhibit_id: Int) {
        toSubscribe(mApiService.getShareImg(exhibit_id), subscriber)
    }

    fun getShareExhibitionImg(subscriber: Observer<ShareImageBean>, egt_id: Int) {
        toSubscribe(mApiService.getShareExhibitionImg(egt_id), subscriber)
    }

    fun postFavorites(subscriber: Observer<List<Any>>, itemType: String, itemId: String) {
        toSubscribe(mApiService.postFavorites(item_type = itemType, item_id = itemId), subscriber)
    }

    fun submitComments(subscriber: Observer<List<Any>>, com_type: Int, f_exhibition_count: Int, com_title: String, com_content: String) {
        toSubscribe(mApiService.submitComments(com_type = com_type, f_exhibition_count = f_exhibition_count, com_title = com_title, com_content = com_content), subscriber)
    }

    fun noticelist(subscriber: Observer<NoticeList>, page: Int, limit: Int) {
        toSubscribe(mApiService.noticeList(page = page, limit = limit), subscriber)
    }

    fun lostfound(subscriber: Observer<LostFound>, page: Int, limit: Int, lf_typeid: Int) {
        toSubscribe(mApiService.lostfound(page = page, limit = limit, lf_typeid = lf_typeid), subscriber)
    }

    fun postLF(subscriber: Observer<PostLostFound>, lf_typeid: Int, lf_time: String, lf_address: String, lf_img: RequestBody) {
        // The text fields travel in a String map, with lf_typeid turned into text, while the image
        // goes separately as a RequestBody.
        val parms = HashMap<String, String>()
        parms["lf_typeid"] = lf_typeid.toString()
        parms["lf_time"] = lf_time
        parms["lf_address"] = lf_address
        toSubscribe(mApiService.publishLostthing(params = parms, lf_img = lf_img), subscriber)
    }

    fun changePhone(subscriber: Observer<Any>, old_phone: String, phone: String, smscode: String) {
        toSubscribe(mApiService.changePhone(old_phone = old_phone, phone = phone, smscode = smscode), subscriber)
    }

    fun getCommentsList(subscriber: Observer<CommentsBean>, page: Int, limit: Int, com_type: Int, com_itemid: Int) {
        toSubscribe(mApiService.getCommentsList(page = page, limit = limit, com_type = com_type, com_itemid = com_itemid), subscriber)
    }

    fun postTrip(subscriber: Observer<Any>, eg_id: Int, if_remind: Int, if_add: Int, trip_time: String) {
        toSubscribe(mApiService.postTtip(eg_id, if_remind, if_add, trip_time), subscriber)
    }

    fun usersbindLogin(subscriber: Observer<UserProfile>, openid: String, b_from: String) {
        toSubscribe(mApiService.usersbindLogin(openid, b_from), subscriber)
    }

    fun usersbindregister(subscriber: Observer<UserInfo>, phone: String, openid: String, b_from: String, smscode: String, nickname: String, avatar: String) {
        // ApiService takes nickname and avatar before smscode, so the order here differs from this
        // method's parameter list.
        toSubscribe(mApiService.usersbindregister(phone, openid, b_from, nickname, avatar, smscode), subscriber)
    }

    fun usersbind(subscriber: Observer<MutableList<BindMessage>>) {
        toSubscribe(mApiService.usersbind(), subscriber)
    }

    fun removeusersbind(subscriber: Observer<Any>, bind_uid: Int) {
        toSubscribe(mApiService.removeusersbind(bind_uid), subscriber)
    }

    fun collectionList(subscriber: Observer<CollectionList>, item_type: String) {
        toSubscribe(mApiService.collectionList(item_type), subscriber)
    }

    fun commentsList(subscriber: Observer<MyComments>, page: Int, limit: Int) {
        toSubscribe(mApiService.commentList(page = page, limit = limit), subscriber)
    }

    fun getApiToken(subscriber: Observer<UserJwt>) {
        toSubscribe(mApiService.getApiToken(AppConfig.jtoken), subscriber)
    }

    fun ticketorderPerpare(subscriber: Observer<List<TicketorderMsg>>) {
        // This overload of ticketorderPerpare takes no body. It calls ApiService.ticketorder with
        // only the api_token and delivers a list of TicketorderMsg, so which overload a caller
        // gets depends on whether it passes a RequestBody.
        toSubscribe(mApiService.ticketorder(AppConfig.api_token), subscriber)
    }

    fun ticketorderdatail(subscriber: Observer<TicketorderMsgDatail>, torder_id: Int) {
        toSubscribe(mApiService.ticketorderdetail(AppConfig.api_token, torder_id), subscriber)
    }

    fun getService(subscriber: Observer<DataBean>, pointId: Int) {
        toSubscribe(mApiService.getService(point_id = pointId), subscriber)
    }

    fun getMapInfo(subscriber: Observer<ShowMapBean>) {
        toSubscribe(mApiService.getMapInfo(), subscriber)
    }

    fun getMapDetails(subscriber: Observer<ExhibitionDetailsBean>, exhibition_id: Int, type: Int, route_id: Int) {
        toSubscribe(mApiService.getMapDetailsInfo(exhibition_id, type, route_id), subscriber)
    }

    fun getMapExhibitionInfo(subscriber: Observer<ExhibitionDetailsBean>, exhibition_id: Int, type: Int, route_id: Int, eg_id: Int) {
        toSubscribe(mApiService.getMapExhibitionInfo(exhibition_id, type, route_id, eg_id), subscriber)
    }

    fun getRecommendInfo(subscriber: Observer<List<RecommendBean>>, type: Int) {
        toSubscribe(mApiService.getRecommendInfo(type = type), subscriber)
    }

    fun getRoadInfo(subscriber: Observer<RoadDetailsBean>, route_id: Int, type: Int) {
        toSubscribe(mApiService.getRoadInfo(route_id, type), subscriber)
    }

    fun getCusRoadList(subscriber: Observer<MutableList<CusRoadBean>>) {
        toSubscribe(mApiService.getCusRoadList(), subscriber)
    }

    fun getCusRoadDetails(subscriber: Observer<CusRoadDetailsBean>, route_id: Int) {
        toSubscribe(mApiService.getCusRoadDetails(route_id), subscriber)
    }

    fun createCusRoad(subscriber: Observer<RoadSuccess>, display_id_arr: List<Int>, roadId: Int) {
        // ApiService receives roadId first and the id list second, the reverse of this method's
        // order.
        toSubscribe(mApiService.createCusRoad(roadId, display_id_arr), subscriber)
    }

    fun getCreateRoad(subscriber: Observer<CreateCusRoadBean>, egt_id: Int, page: Int, limit: Int) {
        toSubscribe(mApiService.getCreateRoad(egt_id, page, limit), subscriber)
    }


    fun getRecommendRoad(subscriber: Observer<CusRoadDetailsBean>) {
        toSubscribe(mApiService.getRecommendRoad(), subscriber)
    }

    fun getExhibiton(subscriber: Observer<ExhibitDetailsBean>, page: Int, limint: Int) {
        toSubscribe(mApiService.getExhibiton(page, limint), subscriber)
    }

    fun deleteRoad(subscriber: Observer<Any>, route_id: Int) {
        toSubscribe(mApiService.deleteRoad(route_id), subscriber)
    }

    fun getExhibitPosition(subscriber: Observer<ExhibitPositionBean>, exhibit_id: Int) {
        toSubscribe(mApiService.getExhibitPosition(exhibit_id), subscriber)
    }

    fun getExhibitionPosition(subscriber: Observer<ExhibitionPositionBean>, exhibition_id: Int) {
        toSubscribe(mApiService.getExhibitionPosition(exhibition_id), subscriber)
    }

    fun getServicePosition(subscriber: Observer<ShowServiceBean>, type: Int) {
        toSubscribe(mApiService.getServicePosition(type), subscriber)
    }


    fun getWenchuangImgs(subscriber: Observer<List<String>>) {
        toSubscribe(mApiService.getWenchuangImgs(), subscriber)
    }

    fun homeCanYin(subscriber: Observer<HomeCanYin>) {
        toSubscribe(mApiService.homeCanYin(), subscriber)
    }

    fun getDetails(subscriber: Observer<ShowDetailsBean>) {
        toSubscribe(mApiService.getDetails(), subscriber)
    }

    fun getSearchExhibit(subscriber: Observer<ExhibitDetail>, exhibit_num: String) {
        toSubscribe(mApiService.getSearchExhibit(exhibit_num), subscriber)
    }

    fun exhibitSearchList(subscriber: Observer<SearchHomeExhibitListBean>, page: Int, limit: Int) {
        toSubscribe(mApiService.exhibitSearchList(page, limit), subscriber)
    }


    fun userbind(subscriber: Observer<Any>, openid: String, beform: String, nickname: String, avatar: String) {
        toSubscribe(mApiService.userbind(openid, beform, nickname, avatar), subscriber)
    }

    fun refundTicket(subscriber: Observer<Any>, titem_ids: String) {
        // titem_ids is one String exactly as the caller built it; no ids are joined or checked
        // here.
        toSubscribe(mApiService.refundTicket(AppConfig.api_token, titem_ids), subscriber)
    }


    fun getMyTrip(subscriber: Observer<List<TripPlace>>) {
        toSubscribe(mApiService.getMytrip(), subscriber)
    }

    fun checkVersionForUpdate(subscriber: Observer<VersionInfoBean>, version_id: Int) {
        // The second argument is always "0".
        toSubscribe(mApiService.checkVersionForUpdate(version_id, "0"), subscriber)
    }

    fun putoff(subscriber: Observer<Any>, lf_id: Int, lf_mark: String) {
        toSubscribe(mApiService.putofflost(lf_id, lf_mark), subscriber)
    }

    fun exhibitionGetExplain(subscriber: Observer<ExhibitionDetailBean>, egt_id: Int) {
        // Takes the same egt_id as getExhibitionDetail and returns the same bean type, with a
        // fixed second argument of 1.
        toSubscribe(mApiService.exhibitionGetExplain(egt_id, 1), subscriber)
    }

    fun cancelOrder(subscriber: Observer<Any>, torder_id: Int) {
        // Like the other ticket-order calls, this passes AppConfig.api_token explicitly, ahead of
        // the order id.
        toSubscribe(mApiService.cancelOrder(AppConfig.api_token, torder_id), subscriber)
    }

    fun getAllExhibitionVoice(subscriber: Observer<List<Audio>>, eg_id: Int) {
        toSubscribe(mApiService.getAllVoiceFile(eg_id), subscriber)
    }

    fun getAboutExhibitList(subscriber: Observer<AboutExhibitionBean>, displayId: Int, page: Int, limit: Int) {
        // A single display id is sent as display_id, with cate_id and son_cate_id fixed at 0.
        toSubscribe(mApiService.getAboutExhibitList(cate_id = 0, son_cate_ids = 0, display_id = displayId, page = page, limit = limit), subscriber)
    }

    fun removeMyTrip(subscriber: Observer<Any>, etrip: Int) {
        toSubscribe(mApiService.removeMyTrip(etrip), subscriber)
    }

    fun getHomeTicketInfo(subscriber: Observer<VisitOrderTimeInfo>) {
        toSubscribe(mApiService.getHomeTicketInfo(), subscriber)
    }

    fun getCoordinateList(subscriber: Observer<List<VisitOrderTXMarker>>) {
        toSubscribe(mApiService.getCoordinateList(), subscriber)
    }

    fun subAudioPointNew(subscriber: Observer<List<Any>>, exhibit_id: String) {
        // exhibit_id is a String here, while submitAudioId above takes an Int id.
        toSubscribe(mApiService.subAudioPointNew(exhibit_id), subscriber)
    }

    fun getAllExhibitAudios(subscriber: Observer<ExhibitAllAudioBean>, display_id: Int, page: Int, limit: Int) {
        toSubscribe(mApiService.getAllExhibitAudios(display_id, page, limit), subscriber)
    }

    fun getCourseList(subscriber: Observer<Course>, page: Int, limit: Int) {
        toSubscribe(mApiService.getCourseList(page, limit), subscriber)
    }

    fun getClassroomIntro(subscriber: Observer<LectureHall>, page: Int, limit: Int) {
        toSubscribe(mApiService.getClassroomIntro(page, limit), subscriber)
    }

    fun getClassroomIntroDetail(subscriber: Observer<LectureHallDetail>, c_id: Int) {
        toSubscribe(mApiService.getClassroomIntroDetail(c_id), subscriber)
    }

    fun homeWCInfo(subscriber: Observer<List<CulturalBean>>) {
        toSubscribe(mApiService.homeWCInfo(), subscriber)
    }

    fun wenchuangList(subscriber: Observer<CulturalList>, page: Int, limit: Int, is_recommend: Int, wc_type: Int) {
        toSubscribe(mApiService.wenchuangList(page, limit, is_recommend, wc_type), subscriber)
    }

    fun wenchuangDetail(subscriber: Observer<CulturalDetail>, wc_id: Int) {
        toSubscribe(mApiService.wenchuangDetail(wc_id), subscriber)
    }

    fun getExhibitionTrip(subscriber: Observer<ExhibitionTripBean>, eg_id: Int) {
        toSubscribe(mApiService.getExhibitionTrip(eg_id), subscriber)
    }

    fun getExhibitionTripSave(subscriber: Observer<MutableList<Any>>, etrip_id: Int, eg_id: Int, if_remind: Int, if_add: Int, trip_time: String) {
        // Sends the same trip fields as postTrip plus etrip_id, and delivers a list instead of
        // Any.
        toSubscribe(mApiService.getExhibitionTripSave(etrip_id, eg_id, if_remind, if_add, trip_time), subscriber)
    }

    fun getNoticeDetail(subscriber: Observer<Notice>, not_id: Int) {
        toSubscribe(mApiService.getNoticeDetail(not_id), subscriber)
    }

    fun getVersion(subscriber: Observer<Version>, version_no: String) {
        toSubscribe(mApiService.getVersion(version_no), subscriber)
    }

    fun getVirtualExhibiton(subscriber: Observer<VirtualExhibitionBean>, page: Int, limit: Int) {
        toSubscribe(mApiService.getGVirtualExhibition(page, limit), subscriber)
    }

    fun clockMytrip(subscriber: Observer<Any>, etrip_id: Int, eg_id: Int) {
        // Needs both etrip_id and eg_id, while removeMyTrip above takes only the trip id.
        toSubscribe(mApiService.clockMytrip(etrip_id, eg_id), subscriber)
    }

    fun getPosition(subscriber: Observer<PositionBean>, bluenum: String) {
        toSubscribe(mApiService.getPosition(bluenum), subscriber)
    }

}
