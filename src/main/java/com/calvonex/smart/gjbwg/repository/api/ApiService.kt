/*
 * Declares the HTTP endpoints of the app's backend as a Retrofit interface, one abstract method
 * per request. Each method returns an RxJava Observable wrapping ApiResponse, so the request runs
 * when the Observable is subscribed and the JSON payload is parsed into the bean type in
 * ApiResponse's type argument. GET methods put their arguments in the query string with @Query.
 * Methods marked @FormUrlEncoded send theirs as @Field pairs in a form body. The ticket, calendar
 * and token-exchange methods also send a static Domain-Name: TICKET header, and the remaining
 * methods send no extra header.
 */
package com.calvonex.smart.gjbwg.repository.api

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

import io.reactivex.Observable

import okhttp3.RequestBody

import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.HTTP
import retrofit2.http.Headers
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.Query
import retrofit2.http.QueryMap

/**
 * retrofit 接口请求
 */
interface ApiService {

    /**
     * Posts Sign and username as form fields to send_sms, and the payload comes back as a plain
     * String, not a bean.
     */
    @FormUrlEncoded
    @POST("send_sms")
    fun sendSmsCode(@Field("Sign") Sign: String, @Field("username") username: String): Observable<ApiResponse<String>>

    /**
     * Sends the single nickname field. The payload is typed Any, so no bean is parsed for the
     * result.
     */
    @FormUrlEncoded
    @POST("users/nickname")
    fun nickname(@Field("nickname") nickname: String):Observable<ApiResponse<Any>>

    /**
     * Posts phone, smscode and password as three form fields, in that order, and parses the reply
     * into RegisterBean.
     */
    @FormUrlEncoded
    @POST("users/register")
    fun register(@Field("phone") phone: String,
                 @Field("smscode") smscode: String,@Field("password") password: String): Observable<ApiResponse<RegisterBean>>

    /**
     * Posts to users/changeusername with api_token carried as a form field inside the body, next
     * to Sign, username and smscode, not as a header.
     */
    @FormUrlEncoded
    @POST("users/changeusername")
    fun bindNewPhone(@Field("Sign") Sign: String,@Field("api_token") api_token: String,
                     @Field("username") username: String,
                     @Field("smscode") smscode: String): Observable<ApiResponse<String>>

    /**
     * Shares the users/password path with changePassword further down. This variant sends Sign,
     * api_token and password and expects NewPasswordResultBean, while changePassword sends
     * old_password, password and password_confirmation and expects Jtoken.
     */
    @FormUrlEncoded
    @POST("users/password")
    fun setNewPassword(@Field("Sign") Sign: String,
                       @Field("api_token") api_token: String,
                       @Field("password") password: String): Observable<ApiResponse<NewPasswordResultBean>>

    /**
     * The Kotlin parameters username and password are bound to the form keys phone and smscode.
     * The server sees only phone and smscode, whatever the argument names suggest.
     */
    @FormUrlEncoded
    @POST("users/login_by_sms")
    fun loginBySms(@Field("phone") username: String, @Field("smscode") password: String):
            Observable<ApiResponse<UserProfile>>

    /**
     * The form key is literally endata[], brackets included. Because the parameter is a single
     * String rather than an array, Retrofit emits exactly one endata[] pair.
     */
    @FormUrlEncoded
    @POST("users/login")
    fun login(@Field("endata[]") endata: String):Observable<ApiResponse<UserProfile>>

    /**
     * Exchanges a jtoken form field for a UserJwt. It is the only users/ call here that carries
     * the Domain-Name: TICKET header.
     */
    @FormUrlEncoded
    @POST("users/login_by_jwt")
    @Headers("Domain-Name:TICKET")
    fun getApiToken(@Field("jtoken") jtoken: String): Observable<ApiResponse<UserJwt>>

    /**
     * Sends the login token as a query parameter named Authorization. With loginToken "abc" the
     * request URL becomes users/logout?Authorization=abc, so the token travels in the URL, not in
     * a header.
     */
    @GET("users/logout")
    fun   logout(
        @Query("Authorization") loginToken:String
      ): Observable<ApiResponse<Any>>

    /**
     * Takes no parameters and returns a mutable list of SearchHot entries.
     */
    @GET("search/hot")
    fun loadSearchHot(): Observable<ApiResponse<MutableList<SearchHot>>>

    /**
     * Retrofit URL-encodes the keywords value, so spaces or non-ASCII search text can be passed
     * through unchanged.
     */
    @GET("search/get_result")
    fun loadSearchGetResult(@Query("keywords") keywords: String): Observable<ApiResponse<SearchALL>>

    /**
     * Takes no parameters and parses the reply into HomeBean.
     */
    @GET("home")
    fun loadHome(): Observable<ApiResponse<HomeBean>>

    /**
     * Returns the category list with the same element type as getExhibitListJPType. Only the path
     * differs.
     */
    @GET("exhibit_cate_list")
    fun getExhibitListType(): Observable<ApiResponse<List<ExhibitListType>>>

    /**
     * Same result shape as getExhibitListType, read from the exhibit_cate_list_jp path.
     */
    @GET("exhibit_cate_list_jp")
    fun getExhibitListJPType(): Observable<ApiResponse<List<ExhibitListType>>>


    /**
     * Every query is a non-null Int, so all five are always sent, in parameter order. For example,
     * cate_id 3, son_cate_id 0, page 1, limit 10, is_home 0 produce
     * exhibit_list?cate_id=3&son_cate_id=0&page=1&limit=10&is_home=0. LoadexhibitList hits the
     * same path but parses the reply as HomeExhibitList.
     */
    @GET("exhibit_list")
    fun getExhibitList(@Query("cate_id") cate_id: Int, @Query("son_cate_id") son_cate_id: Int,
                       @Query("page") page: Int, @Query("limit") limit: Int,
                       @Query("is_home") is_home: Int): Observable<ApiResponse<ExhibitListPage>>

    /**
     * Paged by page and limit only, with no category filter, and parsed into
     * SearchHomeExhibitListBean.
     */
    @GET("exhibit_search_list")
    fun exhibitSearchList(@Query("page") page: Int, @Query("limit") limit: Int): Observable<ApiResponse<SearchHomeExhibitListBean>>

    /**
     * Fetches one exhibit by its Int exhibit_id. getSearchExhibit returns the same ExhibitDetail
     * type but looks the exhibit up by exhibit_num.
     */
    @GET("exhibit/detail")
    fun getExhibitDetail(@Query("exhibit_id") exhibit_id: Int): Observable<ApiResponse<ExhibitDetail>>

    /**
     * Here exhibit_id is sent as a String form field, while submitAudioId posts its ega_id as an
     * Int. The payload is an untyped list.
     */
    @FormUrlEncoded
    @POST("exhibit/audio_point")
    fun subAudioPointNew(@Field("exhibit_id") exhibit_id: String): Observable<ApiResponse<List<Any>>>

    /**
     * Pages through audios for one display_id using the page and limit query values.
     */
    @GET("exhibit/get_audios")
    fun getAllExhibitAudios(@Query("display_id") display_id: Int, @Query("page") page: Int,
                            @Query("limit") limit: Int): Observable<ApiResponse<ExhibitAllAudioBean>>


    /**
     * Fetches the child categories of parent_id, with is_home sent alongside as a query flag.
     */
    @GET("exhibit_son_cate_list")
    fun getExhibitListTypeSecond(@Query("parent_id") parent_id: Int,
                                 @Query("is_home") is_home: Int): Observable<ApiResponse<List<ExhibitListTypeSecond>>>

    /**
     * Takes no parameters and parses the reply into AdvertisingBean.
     */
    @GET("home/loading")
    fun loadHomeLoading(): Observable<ApiResponse<AdvertisingBean>>

    /**
     * dr_position is a free String that Retrofit appends as a query value, and the slot content is
     * parsed into ADBean.
     */
    @GET("home/adslot")
    fun getADslot(@Query("dr_position") dr_position: String): Observable<ApiResponse<ADBean>>

    /**
     * Same exhibit_list path as getExhibitList, with the queries declared in a different order.
     * Retrofit appends them in this declaration order: is_home, cate_id, son_cate_id, page, limit.
     */
    @GET("exhibit_list")
    fun LoadexhibitList(@Query("is_home") is_home: Int, @Query("cate_id") cate_id: Int,
                        @Query("son_cate_id") son_cate_id: Int, @Query("page") page: Int,
                        @Query("limit") limit: Int): Observable<ApiResponse<HomeExhibitList>>

    /**
     * Takes no parameters and parses the reply into HomeCanYin.
     */
    @GET("home_canyin")
    fun homeCanYin(): Observable<ApiResponse<HomeCanYin>>

    /**
     * Paged by page and limit, and the reply is parsed into a single Course object, not a list.
     */
    @GET("course_list")
    fun getCourseList(@Query("page") page: Int, @Query("limit") limit: Int): Observable<ApiResponse<Course>>

    /**
     * Paged the same way as getCourseList and parsed into LectureHall. getClassroomIntroDetail
     * then fetches a single entry by c_id.
     */
    @GET("classroom_list")
    fun getClassroomIntro(@Query("page") page: Int, @Query("limit") limit: Int): Observable<ApiResponse<LectureHall>>


    /**
     * Returns the full marker list in one response, with no paging parameters.
     */
    @GET("coordinate_list")
    fun getCoordinateList(): Observable<ApiResponse<List<VisitOrderTXMarker>>>

    /**
     * Looks up one classroom entry by its c_id and parses it into LectureHallDetail.
     */
    @GET("classroom_detail")
    fun getClassroomIntroDetail(@Query("c_id") c_id: Int): Observable<ApiResponse<LectureHallDetail>>

    /**
     * Takes no parameters and returns a list of CulturalBean. wenchuangDetail fetches a single
     * item by wc_id.
     */
    @GET("home/wcinfo")
    fun homeWCInfo(): Observable<ApiResponse<List<CulturalBean>>>

    /**
     * wc_id is an Int query key, and the reply is parsed into CulturalDetail.
     */
    @GET("wenchuang/detail")
    fun wenchuangDetail(@Query("wc_id") wc_id: Int): Observable<ApiResponse<CulturalDetail>>

    /**
     * The Kotlin parameter son_cate_ids is bound to the query key son_cate_id, the singular form,
     * so only one Int id is sent.
     */
    @GET("display_exhibit_list")
    fun getAboutExhibitList(@Query("cate_id") cate_id: Int, @Query("son_cate_id") son_cate_ids: Int,
                            @Query("display_id") display_id: Int, @Query("page") page: Int,
                            @Query("limit") limit: Int): Observable<ApiResponse<AboutExhibitionBean>>
    /**
     * Reads ticket information from the home path. Unlike the ticket order calls, it sends no
     * Domain-Name header.
     */
    @GET("home/ticketinfo")
    fun getHomeTicketInfo(): Observable<ApiResponse<VisitOrderTimeInfo>>

    /**
     * Posts ega_id as an Int form field. The reply is an untyped list that is not parsed into a
     * bean.
     */
    @FormUrlEncoded
    @POST("exhibition/audio_point")
    fun submitAudioId(@Field("ega_id") ega_id: Int): Observable<ApiResponse<List<Any>>>

    /**
     * Returns all audios for one eg_id as a single list, with no page or limit parameters.
     */
    @GET("exhibition/get_audios")
    fun getAllVoiceFile(@Query("eg_id") eg_id: Int): Observable<ApiResponse<List<Audio>>>

    /**
     * 获取所有讲解列表
     */

    @GET("exhibition/get_explain_list")
    fun getExhibiton(@Query("page") page: Int, @Query("limit") limit: Int): Observable<ApiResponse<ExhibitDetailsBean>>

        /**
     * 获取展览互动中展览列表
     */
    @GET("exhibition/list")
    fun getExhibitionList(@Query("egt_id") egt_id: Int,@Query("egth_id") egth_id:Int,@Query("sort") sort: String, @Query("limit") limit: Int
                          , @Query("page") page: Int, @Query("status") status: Int,@Query("if_home") if_home: Int): Observable<ApiResponse<ExhibitionListBean>>
    /**
     * 获取展览互动中展览列表类型
     */
    @GET("exhibition/list_type")
    fun getExhibitionListType(): Observable<ApiResponse<List<ExhibitionTypeBean>>>
    /**
     * 获取展览互动展览详情
     */
    @GET("exhibition/getone")    fun getExhibitionDetail(@Query("eg_id") eg_id:Int): Observable<ApiResponse<ExhibitionDetailBean>>

    /**
     * 获取展览讲解
     */
    @GET("exhibition/get_explain")    fun exhibitionGetExplain(@Query("eg_id") eg_id:Int,@Query("sort") sort:Int): Observable<ApiResponse<ExhibitionDetailBean>>

    /**
     * 提交意见反馈
     */
    @FormUrlEncoded
    @POST("feedback")
    fun feedback(@Field("fb_content") fb_content: String, @Field("fb_object") fb_object: String): Observable<ApiResponse<Any>>
    /**
     * 获取我的行程
     */
    @GET("exhibition/my_trip")
    fun getMytrip(): Observable<ApiResponse<List<TripPlace>>>

    /**
     * 删除我的行程
     */
    @HTTP(method = "DELETE", path = "exhibition/del_trip", hasBody = true)
    @FormUrlEncoded
    fun removeMyTrip(@Field("etrip_id") etrip_id:Int): Observable<ApiResponse<Any>>




    /**
     * 获取当前展览的参观行程
     */
    @GET("exhibition/get_trip")
    fun getExhibitionTrip(@Query("eg_id") eg_id:Int,
    ): Observable<ApiResponse<ExhibitionTripBean>>

    /**
     * 把展览添加到参观轨迹里
     */
    @FormUrlEncoded
    @PUT("exhibition/save_trip")
    fun getExhibitionTripSave(@Field("etrip_id") etrip_id:Int,
                               @Field("eg_id") eg_id:Int,
                              @Field("if_remind") if_remind:Int,
                              @Field("if_add") if_add:Int,
                              @Field("trip_time") trip_time:String
    ): Observable<ApiResponse<MutableList<Any>>>

    /**
     * 把展览添加到参观轨迹
     */
    @FormUrlEncoded
    @PUT("exhibition/add_trip")
    fun postTtip(@Field("eg_id") eg_id:Int,
                              @Field("if_remind") if_remind:Int,
                              @Field("if_add") if_add:Int,
                              @Field("trip_time") trip_time:String
    ): Observable<ApiResponse<Any>>

    /**
     * 提交打卡接口
     */
    @FormUrlEncoded
    @POST("exhibition/clock_trip")
    fun clockMytrip(@Field("etrip_id") etrip_id:Int,@Field("eg_id") eg_id : Int): Observable<ApiResponse<Any>>

    /**
     * 获取虚拟展览标题，缩略图等信息
     */

    @GET("home/get_gw_content")
    fun getGVirtualExhibition(@Query("page") page: Int, @Query("limit") limit: Int
    ): Observable<ApiResponse<VirtualExhibitionBean>>

    @HTTP(method = "DELETE",path="usersbind/remove", hasBody = true)
    @FormUrlEncoded
    fun removeusersbind(@Field("bind_uid") bind_uid: Int): Observable<ApiResponse<Any>>

    /**
     * 获取第三方登录信息
     */
    @GET("usersbind/list")
    fun usersbind(): Observable<ApiResponse<MutableList<BindMessage>>>
    /**
     * 获取短信验证码
     */
    @FormUrlEncoded
    @POST("sms")
    fun sendSms(@Field("endata[]") endata: String):Observable<ApiResponse<Any>>

    /**
     * 第三方注册登录
     */
    @FormUrlEncoded
    @POST("usersbind/register")
    fun usersbindregister(@Field("phone") phone: String,@Field("openid") openid: String,
                          @Field("b_from") b_from: String,@Field("b_nickname") b_nickname: String,
                          @Field("b_avatar") b_avatar: String,@Field("smscode") smscode: String):Observable<ApiResponse<UserInfo>>
    /**
     * Logs in with openid and b_from only. It parses the reply into UserProfile, the same type
     * that login and loginBySms return.
     */
    @FormUrlEncoded
    @POST("usersbind/login")
    fun usersbindLogin(@Field("openid") openid: String,@Field("b_from") b_from: String
    ):Observable<ApiResponse<UserProfile>>
    /**
     * 第三方绑定登录
     */
    @FormUrlEncoded
    @POST("usersbind/bind")
    fun userbind(@Field("openid") openid: String,@Field("b_from") b_from: String,
                 @Field("b_nickname") b_nickname: String,@Field("b_avatar") b_avatar: String):Observable<ApiResponse<Any>>

    /**
     * 提交评论
     */
    @FormUrlEncoded
    @POST("comments/save")
    fun submitComments( @Field("com_type") com_type: Int, @Field("com_itemid") f_exhibition_count: Int,@Field("com_title") com_title: String, @Field("com_content") com_content: String):
            Observable<ApiResponse<List<Any>>>

    /**
     * Paged by page and limit, like commentList below.
     */
    @GET("comments/list")
    fun getCommentsList(@Query("page") page: Int, @Query("limit") limit: Int, @Query("com_type") com_type: Int, @Query("com_itemid") com_itemid: Int):
            Observable<ApiResponse<CommentsBean>>

    /**
     * Paged by page and limit like getCommentsList, but it takes no com_type or com_itemid, and
     * the reply is parsed into MyComments.
     */
    @GET("comments/mylist")
    fun commentList(@Query("page") page: Int, @Query("limit") limit: Int
    ): Observable<ApiResponse<MyComments>>


    /**
     * 获取验证码
     */
    @GET("cpt/show")
    fun getshowImgCode( @Query("device_uuid") device_uuid: String, @Query("width") width: Int,
                        @Query("height") height: Int):
            Observable<ApiResponse<Any>>


    /**
     * 获取验证码
     */
    @FormUrlEncoded
    @POST("cpt/show")
    fun getCaptchaCode( @Field("device_uuid") device_uuid: String, @Field("width") width: Int,
                        @Field("height") height: Int):
            Observable<ApiResponse<Any>>

    /**
     * 校验验证码
     */
    @GET("cpt/check")
    fun verifySmsCode( @Query("device_uuid") device_uuid: String, @Query("code") code: String):
            Observable<ApiResponse<String>>

    /**
     * 上传头像（文件名拼在 part 名中）
     */
    @Multipart
    @POST("users/avatar")
    fun avatar( @Part("avatar\"; filename=\"avatar.png") image: RequestBody):
            Observable<ApiResponse<Any>>

    /**
     * 获取已发布服务点的数据
     */
    @GET("guidance/service_position")
    fun getServicePosition(@Query("type") type: Int): Observable<ApiResponse<ShowServiceBean>>

    /**
     * 更换手机号
     */
    @FormUrlEncoded
    @POST("users/phone")
    fun changePhone(@Field("old_phone") old_phone: String, @Field("phone") phone: String,@Field("smscode") smscode: String):
            Observable<ApiResponse<Any>>

    /**
     * 更改用户性别
     */
    @FormUrlEncoded
    @POST("users/sex")
    fun changeSex(@Field("sex") sex: Int): Observable<ApiResponse<Any>>

    /**
     * 获取用户信息
     */
    @GET("users/info")
    fun userInfo(): Observable<ApiResponse<UserInfo>>

    /**
     * 更改生日
     */
    @FormUrlEncoded
    @POST("users/birthday")
    fun changeBirthday(@Field("birthday") birthday: String): Observable<ApiResponse<Any>>

    /**
     * 修改密码
     */
    @FormUrlEncoded
    @POST("users/password")
    fun changePassword(@Field("old_password") old_password: String,
                       @Field("password") password: String,
                       @Field("password_confirmation") password_confirmation: String): Observable<ApiResponse<Jtoken>>

    /**
     * 获取展览分享图
     */
    @GET("exhibition/share")
    fun getShareExhibitionImg(@Query("eg_id") eg_id: Int): Observable<ApiResponse<ShareImageBean>>

    /**
     * 获取展品分享图
     */
    @GET("exhibit/share_img")
    fun getShareImg(@Query("exhibit_id") exhibit_id: Int): Observable<ApiResponse<ShareExhibitImageBean>>

    /**
     * 退票
     */
    @FormUrlEncoded
    @Headers("Domain-Name:TICKET")
    @POST("ticketorder/refund")
    fun refundTicket(@Field("api_token") api_token: String,
    @Field("titem_ids") titem_ids: String): Observable<ApiResponse<Any>>

    /**
     * 取消订单
     */
    @GET("ticketorder/cancel")
    @Headers("Domain-Name:TICKET")
    fun cancelOrder(@Query("api_token") api_token: String, @Query("torder_id") torder_id: Int):
            Observable<ApiResponse<Any>>

    /**
     * 订单信息查询
     */
    @GET("my/ticketorder")
    @Headers("Domain-Name:TICKET")
    fun ticketorder( @Query("api_token") api_token: String):
            Observable<ApiResponse<List<TicketorderMsg>>>
    /**
     * 订单详情
     */
    @GET("my/ticketorder/detail")
    @Headers("Domain-Name:TICKET")
    fun ticketorderdetail( @Query("api_token") api_token: String,@Query("torder_id") torder_id: Int):
            Observable<ApiResponse<TicketorderMsgDatail>>

    /**
     * 发布失物招领信息
     */
   @Multipart
   @POST("lostfound/save")
   fun publishLostthing(  @QueryMap params:MutableMap<String,String> , @Part("lf_img\"; filename=\"img.png")lf_img: RequestBody): Observable<ApiResponse<PostLostFound>>

    /**
     * 收藏
     */
    @FormUrlEncoded
    @POST("favorites")
    fun postFavorites(@Field("item_type") item_type: String, @Field("item_id") item_id: String):
            Observable<ApiResponse<List<Any>>>

        /**
     * 重置密码
     */
    @FormUrlEncoded
    @POST("users/password_reset")
    fun resetPassword(@Field("smscode") smscode: String, @Field("phone") phone: String
                      ,  @Field("password") password: String
                      ,  @Field("password_confirmation") password_confirmation: String
                      ):
            Observable<ApiResponse<Any>>
    /**
     * 领取物品
     */
   @FormUrlEncoded
   @PUT("lostfound/received")
   fun putofflost(  @Field("lf_id") lf_id: Int, @Field("lf_mark")  lf_mark:String  ):Observable<ApiResponse<Any>>


    /**
     * 收藏列表
     */
    @GET("favorites/list")
    fun collectionList(@Query("item_type") item_type: String):
            Observable<ApiResponse<CollectionList>>


    /**
     * Sends a DELETE request with no parameters and no body. The request carries nothing that
     * identifies the account beyond what the HTTP client adds.
     */
    @DELETE("users/udestory")
    fun userUdestory(): Observable<ApiResponse<Any>>

    /**
     * Posts only the smscode form field to users/udestory_sms, and the payload is typed Any.
     */
    @FormUrlEncoded
    @POST("users/udestory_sms")
    fun userUdestorySms(@Field("smscode") smscode: String): Observable<ApiResponse<Any>>



    /**
     * Sends version_no as a String query value and parses the reply into Version.
     */
    @GET("version")
    fun getVersion(@Query("version_no") version_no: String): Observable<ApiResponse<Version>>

    /**
     * The Kotlin parameter device_id is bound to the query key devide_id, so the server receives
     * devide_id=<value>. version_id is sent as an Int.
     */
    @GET("system/check_version")
    fun checkVersionForUpdate(@Query("version_id") version_id: Int,
    @Query("devide_id") device_id: String): Observable<ApiResponse<VersionInfoBean>>

    /**
     * Takes no parameters and carries the Domain-Name: TICKET header. The reply is parsed into
     * TicketDate.
     */
    @GET("ticket/calendar")
    @Headers("Domain-Name:TICKET")
    fun ticketCalendar(): Observable<ApiResponse<TicketDate>>


    /**
     * Takes no parameters and carries the Domain-Name: TICKET header. The reply is parsed into
     * TicketTextTip.
     */
    @GET("ticket/text_tip")
    @Headers("Domain-Name:TICKET")
    fun ticketTextTip(): Observable<ApiResponse<TicketTextTip>>


    /**
     * This overload shares the name ticketorder with the GET lookup above, and Kotlin picks
     * between them by argument list. Retrofit emits one form pair per array element, in array
     * order. For example, pt_id [1, 2] and toi_username ["A", "B"] become
     * pt_id[]=1&pt_id[]=2&toi_username[]=A&toi_username[]=B. The same position in each array
     * therefore lines up only if callers pass equal-length arrays in matching order. An empty
     * array emits no pairs for that key.
     */
    @FormUrlEncoded
    @POST("ticketorder")
    @Headers("Domain-Name:TICKET")
    fun ticketorder(@Field("api_token") api_token: String, @Field("td_tp_id") td_tp_id: Int,@Field("pt_id[]") pt_id: Array<Int>
                    , @Field("toi_username[]") toi_username: Array<String>,
                    @Field("toi_cardtype_id[]") toi_cardtype_id: Array<Int>,
                    @Field("toi_card_num[]") toi_card_num: Array<String>,
                    @Field("td_tp_ids[]") td_tp_ids: Array<String>,
                    @Field("_sign") _sign: String
                   ):
            Observable<ApiResponse<TicketOrder>>
    /**
     * 票务详情
     */
    @GET("ticket/detail")
    @Headers("Domain-Name:TICKET")
    fun ticketDetail( @Query("td_tp_id") td_tp_id: Int):
            Observable<ApiResponse<TicketDetailWrite>>

    /**
     * Not form-encoded. api_token goes in the query string, and the caller-built RequestBody is
     * sent as-is, so its content type comes from the body itself. The reply is parsed into
     * TicketOrderKey.
     */
    @POST("ticketorder/prepare")
    @Headers("Domain-Name:TICKET")
    fun ticketorderPerpare(@Query("api_token") api_token: String,
    @Body body:RequestBody): Observable<ApiResponse<TicketOrderKey>>

    /**
     * Takes the same inputs as ticketorderPerpare: api_token in the query and a raw body. It
     * parses the reply into TicketOrder, the same type returned by the form-based ticketorder
     * POST.
     */
    @Headers("Domain-Name:TICKET")
    @POST("ticketorder/excute")
    fun ticketorderExcute(@Query("api_token") api_token: String, @Body body:RequestBody): Observable<ApiResponse<TicketOrder>>
    /*
    文创列表
     */
    @GET("wenchuang/list")
    fun wenchuangList(@Query("page") page: Int, @Query("limit") limit: Int,@Query("is_recommend") is_recommend: Int,@Query("wc_type") wc_type: Int
    ): Observable<ApiResponse<CulturalList>>

    /**
     * Takes no parameters and returns a plain list of String values, not a bean.
     */
    @GET("wenchuang/wenchuang_imgs")
    fun getWenchuangImgs(): Observable<ApiResponse<List<String>>>

    /**
     * Filters by egt_id and pages with page and limit. The reply is parsed into CreateCusRoadBean.
     */
    @GET("exhibition/get_cuexhibition")
    fun getCreateRoad(@Query("egt_id") egt_id: Int, @Query("page") page: Int, @Query("limit") limit: Int
    ): Observable<ApiResponse<CreateCusRoadBean>>

    /**
     * Retrofit expands the List into one display_id_arr[] pair per element, keeping list order.
     * For example, route_id 5 with [2, 7] sends route_id=5&display_id_arr[]=2&display_id_arr[]=7.
     * An empty list sends only route_id.
     */
    @FormUrlEncoded
    @POST("guidance/edit_user_route")
    fun createCusRoad( @Field("route_id") route_id: Int,  @Field("display_id_arr[]") display_id_arr: List<Int>
                       ):
            Observable<ApiResponse<RoadSuccess>>
    /**
     * Deletes a route through a GET request, passing route_id in the query string rather than
     * using a DELETE method.
     */
    @GET("guidance/del_user_route")
    fun deleteRoad( @Query("route_id") route_id: Int
    ):
            Observable<ApiResponse<Any>>

    /**
     * Takes no parameters and returns all user routes as one mutable list, with no paging.
     */
    @GET("guidance/user_route_list")
    fun getCusRoadList( ):  Observable<ApiResponse<MutableList<CusRoadBean>>>

    /**
     * Fetches one user route by route_id and parses it into CusRoadDetailsBean.
     */
    @GET("guidance/user_route_info")
    fun getCusRoadDetails(@Query("route_id") route_id: Int): Observable<ApiResponse<CusRoadDetailsBean>>


    /**
     * Parses the reply into the same CusRoadDetailsBean type as getCusRoadDetails, but it takes no
     * route_id.
     */
    @GET("guidance/recommend_route_info")
    fun getRecommendRoad( ): Observable<ApiResponse<CusRoadDetailsBean>>

    /**
     * 推荐路线
     */
    @GET("guidance/guide_route_list")
    fun getRecommendInfo(@Query("type") type: Int ): Observable<ApiResponse<List<RecommendBean>>>


    /**
     * 获取导览路线信息
     */
    @GET("guidance/guide_route_info")
    fun getRoadInfo(@Query("route_id") route_id: Int, @Query("type") type: Int ): Observable<ApiResponse<RoadDetailsBean>>

    /**
     * Shares the guidance/exhibition_info path with getMapExhibitionInfo. This variant sends
     * exhibition_id, type and route_id, with no eg_id.
     */
    @GET("guidance/exhibition_info")
    fun getMapDetailsInfo(@Query("exhibition_id") exhibition_id: Int,@Query("type") type: Int,
    @Query("route_id") route_id: Int): Observable<ApiResponse<ExhibitionDetailsBean>>

    /**
     * Same path and result type as getMapDetailsInfo, with eg_id added as a fourth query value
     * after route_id.
     */
    @GET("guidance/exhibition_info")
    fun getMapExhibitionInfo(@Query("exhibition_id") exhibition_id: Int,@Query("type") type: Int,
    @Query("route_id") route_id: Int,@Query("eg_id") eg_id: Int): Observable<ApiResponse<ExhibitionDetailsBean>>

    /**
     * Takes no parameters and parses the reply into ShowDetailsBean.
     */
    @GET("guidance/guidance_explain")
    fun getDetails( ): Observable<ApiResponse<ShowDetailsBean>>

    /**
     * Looks up a position by display_id and parses it into ExhibitionPositionBean.
     */
    @GET("guidance/display_position")
    fun getExhibitionPosition( @Query("display_id") display_id: Int): Observable<ApiResponse<ExhibitionPositionBean>>

    /**
     * Looks up a position by exhibit_id and parses it into ExhibitPositionBean.
     */
    @GET("guidance/exhibit_position")
    fun getExhibitPosition( @Query("exhibit_id") exhibit_id: Int): Observable<ApiResponse<ExhibitPositionBean>>

    /**
     * Looks up one service point by point_id and parses it into DataBean.
     */
    @GET("guidance/service_point_info")
    fun getService( @Query("point_id") point_id: Int): Observable<ApiResponse<DataBean>>

    /**
     * Takes no parameters and parses the reply into ShowMapBean.
     */
    @GET("guidance/show_type_list")
    fun getMapInfo( ): Observable<ApiResponse<ShowMapBean>>

    /**
     * bluenum is passed as a String query value, not an Int, and the reply is parsed into
     * PositionBean.
     */
    @GET("exhibit/detail_by_bluenum")
    fun getPosition( @Query("bluenum") bluenum: String  ):
            Observable<ApiResponse<PositionBean>>

    /**
     * Looks up an exhibit by the String exhibit_num and returns the same ExhibitDetail type as
     * getExhibitDetail, which looks it up by Int id.
     */
    @GET("exhibit/detail_by_num")
    fun getSearchExhibit(@Query("exhibit_num") exhibit_num: String ): Observable<ApiResponse<ExhibitDetail>>

    /**
     * 消息盒子信息
     */
    @GET("notice/list")
    fun noticeList( @Query("page") page: Int, @Query("limit") limit: Int  ):
            Observable<ApiResponse<NoticeList>>

    /**
     * Returns a list of PrivacyBean entries, while getTextYssm returns a single PrivacyBean.
     */
    @GET("text/cgxz")
    fun getTextCGXZ( ):
            Observable<ApiResponse<List<PrivacyBean>>>

    /**
     * Returns a single PrivacyBean object rather than the list that getTextCGXZ returns.
     */
    @GET("text/yssm")
    fun getTextYssm( ):
            Observable<ApiResponse<PrivacyBean>>

    /**
     *  消息通知详情
     */
    @GET("notice/detail")
    fun getNoticeDetail(@Query("not_id") not_id: Int ):
            Observable<ApiResponse<Notice>>

    /**
     * Paged by page and limit and filtered by lf_typeid, all three sent as Int query values. The
     * reply is parsed into LostFound.
     */
    @GET("lostfound/list")
    fun lostfound(@Query("page") page: Int, @Query("limit") limit: Int,@Query("lf_typeid") lf_typeid: Int ):
            Observable<ApiResponse<LostFound>>
}
