/*
 * Holds the string codes written into the "code" field of log records, grouped by area: SDK load
 * and auth, payment parameters, shared network, parsing and database failures, module upgrade, and
 * init parameters and module loading. Most values carry a dot prefix naming their area, such as
 * "init.", "pay." or "upgrade.", while the shared group has none. As a result, the same kind of
 * failure, such as no network, gets a different string in each phase. The interface declares no
 * methods, so implementing or importing it only brings these constants into scope. Changing a
 * value changes the text of new log records, while records already written keep the old text.
 */
package cn.uc.paysdk.framework.log.constants;

/**
 * 错误代码和日志code，供日志记录时使用
 */
public interface ErrorCodes {

	/** ------------------------- sdk加载相关------------------------- */

	/**
	 * 解析Auth返回渠道信息JSON串失败
	 */
	public static final String INIT_AUTH_PARSE_ERROR = "init.auth_parse_error";

	/**
	 * 验证sign失败
	 */
	public static final String INIT_AUTH_SIGNATURE_ERROR = "init.auth_signature_error";

	/**
	 * 验证数据失败
	 */
	public static final String INIT_AUTH_VERIFY_DATA_ERROR = "init.auth_verify_data_error";

	/**
	 * 重新加载模块错误
	 */
	public static final String INIT_RELOAD_MODULE_ERROR = "init.reload_module_error";

	/**
	 * 加载模块错误
	 */
	public static final String INIT_LOAD_MODULE_ERROR = "init.load_module_error";

	// ============业务错误==================
	/**
	 * 初始化未成功,支付相关初始化也未成功
	 */
	public static final String PAY_INIT_NOT_SUCCESS = "pay.init_not_success";

	/**
	 * 商品名参数为空
	 */
	public static final String PAY_PARAM_PRODUCT_NAME_EMPTY = "pay.param_product_name_empty";

	/**
	 * 商品价格参数为空
	 */
	public static final String PAY_PARAM_AMOUNT_EMPTY = "pay.param_amount_empty";

	/**
	 * cp应用名参数为空
	 */
	public static final String PAY_PARAM_APP_NAME_EMPTY = "pay.param_app_name_empty";

	/**
	 * 自定义码参数为空
	 */
	public static final String PAY_PARAM_PAY_CODE_EMPTY = "pay.param_pay_code_empty";

	/**
	 * 支付模块不存在
	 */
	public static final String PAY_PARAM_MODULE_NOT_EXIST = "pay.param_module_not_exist";

	// ============公共错误==================
	/**
	 * 网络错误
	 */
	public static final String NO_NETWORK = "no_network";

	/**
	 * socket连接超时
	 */
	public static final String SOCKET_TIMEOUT = "socket_timeout";

	/**
	 * 网络连接错误
	 */
	public static final String IO_EXCEPTION = "io_exception";

	/**
	 * 数据解析错误
	 */
	public static final String PARSE_ERROR = "parse_error";

	/**
	 * 不支持指定的编码方式
	 */
	public static final String UNSUPPORT_ENCODING = "unsupport_encoding";

	/**
	 * 验证签名错误
	 */
	public static final String VERIFY_SIGN_ERROR = "verify_sign_error";

	/**
	 * 数据库插入错误
	 */
	public static final String DB_INSERT_ERROR = "db_insert_error";

	/**
	 * 数据库删除错误
	 */
	public static final String DB_DELETE_ERROR = "db_delete_error";

	/**
	 * 操作被取消
	 */
	public static final String CANCELLED = "cancelled";

	// ============升级==================

	/**
	 * 升级加载模块错误
	 */
	public static final String UPGRADE_LOAD_MODULE_ERROR = "upgrade.load_module_error";

	/**
	 * 解析升级参数错误
	 */
	public static final String UPGRADE_RESPONSE_DATA_PARSE_ERROR = "upgrade.response_data_parse_error";

	/**
	 * 获取升级参数错误
	 */
	public static final String UPGRADE_GET_REMOTE_VERSION_ERROR = "upgrade.get_remote_version_error";

	/**
	 * 升级时无网络
	 */
	public static final String UPGRADE_NO_NETWORK = "upgrade.no_network";

	/**
	 * 解析数据错误
	 */
	public static final String UPGRADE_PARSE_ERROR = "upgrade.parse_error";
	/**
	 * 模块升级下载失败
	 */
	public static final String UPGRADE_DOWNLOAD_ERROR = "upgrade.download_error";
	/**
	 * 没有错误
	 */
	public static final String EMPTY = "";

	/**
	 * 升级下载文件校验失败
	 */
	public static final String UPGRADE_VERIFY_DOWNLOAD_FILE_FAILED = "upgrade.verify_download_file_failed";

	/**
	 * 升级模块解压失败
	 */
	public static final String UPGRADE_UNZIP_FAILED = "upgrade.unzip_failed";

	// ============初始化参数错误==================

	/**
	 * 当使用SDK时，传入的渠道id为空值
	 */
	public static final String INIT_PARAM_CHANNEL_ID_EMPTY = "init.param_channel_id_empty";

	/**
	 * 当使用SDK时，传入的sessionid为空值
	 */
	public static final String INIT_PARAM_SESSION_ID_EMPTY = "init.param_session_id_empty";

	/**
	 * 当使用SDK时，传入的GUI样式id为空值
	 */
	public static final String INIT_PARAM_GUI_STYLE_EMPTY = "init.param_gui_style_empty";

	/**
	 * 当使用SDK时，传入的游戏ID为空值
	 */
	public static final String INIT_PARAM_GAME_ID_EMPTY = "init.param_game_id_empty";

	/**
	 * 当使用SDK时，传入的用户ID为空值
	 */
	public static final String INIT_PARAM_USER_ID_EMPTY = "init.param_user_id_empty";

	/**
	 * 当使用SDK时，传入的SDK版本号为空值
	 */
	public static final String INIT_PARAM_GAME_SDK_VER_EMPTY = "init.param_game_sdk_ver_empty";

	/**
	 * pay.png处理出错
	 */
	public static final String INIT_PAY_PNG_ERROR = "init.pay_png_error";

	/**
	 * 找不到pay.png
	 */
	public static final String INIT_PAY_PNG_NOT_FOUND = "init.pay_png_not_found";

	/**
	 * 解密 错误
	 */
	public static final String INIT_DECODER_ERROR = "init.init_decoder_error";

	/**
	 * 初始化数据无效
	 */
	public static final String INIT_DATA_INVALID_ERROR = "init.init_data_invalid_error";

	/**
	 * 初始化数据格式无效
	 */
	public static final String INIT_FORMAT_INVALID_ERROR = "init.init_format_invalid_error";

	/**
	 * 加载native库失败
	 */
	public static final String INIT_LOAD_NATIVE_LIBRARY_ERROR = "init.load_native_library_error";

	/**
	 * Unlike the names around it, this code marks a success: the pay.png load and decode step
	 * finishing. Its counterparts are INIT_PAY_PNG_ERROR, INIT_PAY_PNG_NOT_FOUND and
	 * INIT_DECODER_ERROR. It still uses the "init." prefix, so anything that sorts codes only by
	 * prefix cannot tell it apart from the init failures around it.
	 */
	public static final String INIT_LOAD_PNG_AND_DECODE_SUCCESSFUL = "init.load_png_and_decode_successful";

	/**
	 * 模块下载空间不足
	 */
	public static final String INIT_MODULE_NO_SPACE = "init.module_no_space";

	/**
	 * 模块释放失败
	 */
	public static final String INIT_MODULE_RELEASE_FAILED = "init.module_release_failed";

	/**
	 * 模块解析配置文件失败
	 */
	public static final String INIT_MODULE_XML_PARSE_ERROR = "init.module_xml_parse_error";

	/**
	 * 模块MD5校验失败
	 */
	public static final String INIT_MODULE_MD5_ERROR = "init.module_md5_error";

	/**
	 * 模块文件不存在
	 */
	public static final String INIT_MODULE_FILE_NOT_EXIST = "init.module_file_no_exist";

	/**
	 * 模块实例化失败
	 */
	public static final String INIT_MODULE_INSTANCE_FAILURE = "init.module_instance_failure";

	/**
	 * 模块未找到入口类名
	 */
	public static final String INIT_MODULE_NOT_FIND_ENTRY = "init.module_not_find_entry";

	/**
	 * 微信插件从Assets加载失败
	 */
	public static final String INIT_WXPLUGIN_FROM_ASSETS_ERROR = "init.wxplugin_from_assets_error";

	/**
	 * 微信插件不在Assets
	 */
	public static final String INIT_WXPLUGIN_NOT_IN_ASSETS_ERROR = "init.wxplugin_not_in_assets_error";

	/**
	 * 微信插件从upgrade加载失败
	 */
	public static final String INIT_WXPLUGIN_FROM_UPGRADE_ERROR = "init.wxplugin_from_upgrade_error";

	/**
	 * 微信插件MD5校验失败
	 */
	public static final String INIT_WXPLUGIN_MD5_ERROR = "init.wxplugin_md5_error";
	
	/**
	 * Auth-phase code for a missing network. It is kept apart from the shared NO_NETWORK and from
	 * UPGRADE_NO_NETWORK, so the three cases stay distinguishable in the records. Its value
	 * follows the "init.auth_" form of the other auth codes at the top, not an "auth." prefix,
	 * even though LogActions has a separate AUTH action.
	 */
	public static final String INIT_AUTH_NO_NETWORK = "init.auth_no_network";
}
