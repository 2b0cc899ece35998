/*
 * Shows map-service results to the user as long toasts and writes framed error reports to the log.
 * showerror turns a numeric result code into a readable message by throwing an AMapException for
 * each known code and catching it in one handler, which shows the message and passes it, with the
 * code, to logError; unknown codes take the default branch instead. logError builds its banner
 * from the LINE rule made once in the static block, and all log output goes through print at info
 * level under TAG.
 */
package com.example.administrator.temperature.BottomNavigation.FuJin;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.amap.api.services.core.AMapException;

public class ToastUtil {
	public  static   final String TAG = "AMAP_ERROR";

	/**
	 * 显示toast消息
	 * @param context
	 * @param res
	 */
	public static void show(Context context, String res) {
		Toast.makeText(context, res, Toast.LENGTH_LONG).show();
	}

	/**
	 * 显示toast消息
	 * @param context
	 * @param resourceId
	 */
	public static void show(Context context, int resourceId) {
		Toast.makeText(context, resourceId, Toast.LENGTH_LONG).show();
	}

	/**
	 * Width of the log banner in characters; LINE and the padding in printLog both derive from it.
	 */
	static final int LENGTH = 80;
	static final String BOARD_CHAR = "|";
	static final String LINE_CHAR = "=";
	static String LINE;
	static {
		StringBuilder sb = new StringBuilder();
		for (int i=0;i<LENGTH;i++) sb.append(LINE_CHAR);
		LINE = sb.toString();
	}

    /**
     * 根据不同的错误码显示提示
     *
     * @param context
     * @param rCode
     */
	public static void showerror(Context context, int rCode) {
		// Each known code throws only to jump to the catch below, so the toast and the log call
		// are written once.
		try {
			switch (rCode) {
			case 1001:
				throw new AMapException("用户签名未通过");
			case 1002:
				throw new AMapException("用户key不正确或过期");
			case 1003:
				throw new AMapException("请求服务不存在");
			case 1004:
				throw new AMapException("访问已超出日访问量");

			case 1005:
				throw new AMapException("用户访问过于频繁");
				
			case 1006:
				throw new AMapException("用户IP无效");
				
			case 1007:
				throw new AMapException("用户域名无效");
				
			case 1008:
				throw new AMapException("用户MD5安全码未通过");
				
			case 1009:
				throw new AMapException("请求key与绑定平台不符");
				
			case 1010:
				throw new AMapException("IP访问超限");
				
			case 1011:
				throw new AMapException("服务不支持https请求");
			case 1012:
				throw new AMapException("权限不足，服务请求被拒绝");
			case 1013:
				throw new AMapException("开发者删除了key，key被删除后无法正常使用");
			case 1100:
				throw new AMapException("请求服务响应错误");

			case 1101:
				throw new AMapException("引擎返回数据异常");

			case 1102:
				throw new AMapException("服务端请求链接超时");

			case 1103:
				throw new AMapException("读取服务结果超时");

			case 1200:
				throw new AMapException("请求参数非法");

			case 1201:
				throw new AMapException("缺少必填参数");

			case 1202:
				throw new AMapException("请求协议非法");

			case 1203:
				throw new AMapException("其他未知错误");

			case 1800:
				throw new AMapException("没有对应的错误");

			case 1801:
				throw new AMapException("协议解析错误 - ProtocolException");

			case 1802:
				throw new AMapException("socket 连接超时 - SocketTimeoutException");

			case 1803:
				throw new AMapException("url异常 - MalformedURLException");

			case 1804:
				throw new AMapException("未知主机 - UnKnowHostException");

			case 1806:
				throw new AMapException("http或socket连接失败 - ConnectionException");

			case 1900:
				throw new AMapException("未知错误");

			case 1901:
				throw new AMapException("无效的参数 - IllegalArgumentException");

			case 1902:
				throw new AMapException("IO 操作异常 - IOException");

			case 1903:
				throw new AMapException("空指针异常 - NullPointException");

			case 2000:
				throw new AMapException("tableID格式不正确不存在");

			case 2001:
				throw new AMapException("ID不存在");

			case 2002:
				throw new AMapException("服务器维护中");

			case 2003:
				throw new AMapException("key对应的tableID不存在");

			case 2100:
				throw new AMapException("找不到对应的userid信息,请检查您提供的userid是否存在");

			case 2101:
				throw new AMapException("App key未开通“附近”功能,请注册附近KEY");

			case 2200:
				throw new AMapException("已开启自动上传");

			case 2201:
				throw new AMapException("USERID非法");

			case 2202:
				throw new AMapException("NearbyInfo对象为空");

			case 2203:
				throw new AMapException("两次单次上传的间隔低于7秒");

			case 2204:
				throw new AMapException("Point为空，或与前次上传的相同");
			case 3000:
				throw new AMapException("规划点（包括起点、终点、途经点）不在中国陆地范围内");
				
			case 3001:
				throw new AMapException("规划点（起点、终点、途经点）附近搜不到路");
				
			case 3002:
				throw new AMapException("路线计算失败，通常是由于道路连通关系导致");
				
			case 3003:
				throw new AMapException("起点终点距离过长");
				
			case 4000:
				throw new AMapException("短串分享认证失败");
	
			case 4001:
				throw new AMapException("短串请求失败");
			default:
				// Codes with no case, such as 1805, show 查询失败：1805 here and log with the generic
				// text; no exception is involved.
				Toast.makeText(context, "查询失败："+rCode, Toast.LENGTH_LONG).show();
				logError("查询失败", rCode);
			}
		} catch (Exception e) {
			// For the throws above, getMessage returns the text passed to the AMapException
			// constructor.
			Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG).show();
			logError(e.getMessage(), rCode);
		}
	}
	
	/**
	 * Lines go out one at a time through print, unpadded and with no side borders; only the LINE
	 * rules frame the report.
	 */
	private static void logError(String error,int rCode){
		print(LINE);
		print("                                   错误信息                                     ");
		print(LINE);
		print(error);
		print("错误码: " +rCode);
		print("                                                                               ");
		print("如果需要更多信息，请根据错误码到以下地址进行查询");
		print("  http://lbs.amap.com/api/android-sdk/guide/map-tools/error-code/");
		print("如若仍无法解决问题，请将全部log信息提交到工单系统，多谢合作");
		print(LINE);
	}
	
	/**
	 * Frames one message between BOARD_CHAR borders in 80 columns: a 10-character message gets 68
	 * spaces of padding. Text of 78 characters or more prints its first 78 in one row and recurses
	 * on the rest, so exactly 78 characters also yields a final row of spaces only.
	 */
	private static void printLog(String error){
		int size = error.length();
		if(size < LENGTH - 2){
			StringBuilder sb = new StringBuilder();
			sb.append(BOARD_CHAR).append(error);
			for(int i = 0;i < LENGTH - 2- error.length();i++){
				sb.append(" ");
			}
			sb.append(BOARD_CHAR);
			print(sb.toString());
		}else{
			print(BOARD_CHAR + error.substring(0, LENGTH - 2) + BOARD_CHAR);
			printLog(error.substring(LENGTH - 2));
		}
	}

	private static  void    print(String error)
	{
		Log.i(TAG, error);
	}

}
