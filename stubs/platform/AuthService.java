package platform;

import org.json.JSONObject;

/**
 * Stand-in for the platform's auth service. The server has already refused an unknown game id
 * and a request not signed with the game's registered key; what reaches here is authorized.
 */
class AuthService implements PlatformServer.Service {

	static final String NAME = "cn.uc.paysdk.pay.auth";

	@Override
	public String handle(PlatformServer.Call call) throws Exception {
		return new JSONObject().put("game_id", call.gameId).toString();
	}
}
