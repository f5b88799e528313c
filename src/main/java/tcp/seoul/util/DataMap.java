package tcp.seoul.util;

import java.util.HashMap;

/**
 * @class tcp.seoul.util.DataMap
 * @brief 소켓으로 주고받는 데이터 맵
 */
public class DataMap extends HashMap<String, Object> {

	private static final long serialVersionUID = 1L;

	// 없거나 null 인 값은 "" 로 준다.
	public String getString(String key) {
		Object value = get(key);
		return value == null ? "" : value.toString();
	}
}
