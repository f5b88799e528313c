/*
 * Stand-in for the city's SMS gateway, for the tests and the README example only; it sends nothing.
 * It listens on 127.0.0.1:8100, reads one DataMap a connection and answers one, keeping the
 * messages in memory: 001 stores a message under a new postid, 002 lists its receivers with their
 * status, 003 cancels a message whose reserve time is still ahead.
 */
package gateway;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import tcp.seoul.util.DataMap;
import tcp.seoul.util.SysUtil;

public class GatewayStub {

	private static final Map<String, DataMap> messages = new ConcurrentHashMap<>();

	public static void main(String[] args) throws Exception {
		serve(new ServerSocket(8100, 50, InetAddress.getByName("127.0.0.1")));
	}

	public static void serve(ServerSocket server) {
		while (true) {
			try (Socket socket = server.accept()) {
				ObjectOutputStream out = new ObjectOutputStream(socket.getOutputStream());
				out.flush();
				DataMap request = (DataMap) new ObjectInputStream(socket.getInputStream()).readObject();
				out.writeObject(answer(request));
				out.flush();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private static DataMap answer(DataMap request) {
		DataMap param = (DataMap) request.get("param");
		DataMap message = messages.get(param.getString("postid"));
		DataMap result = new DataMap();
		switch (param.getString("kindtype")) {
		case "001":
			int bytes = 0;
			if (request.get("fileBytes") != null) {
				for (byte[] file : (List<byte[]>) request.get("fileBytes")) bytes += file.length;
			}
			param.put("bytes", bytes);
			param.put("status", "sent");
			String postid = SysUtil.getFileId();
			messages.put(postid, param);
			return answer(result, "0000", "발송 접수", postid);
		case "002":
			if (message == null) return answer(result, "3001", "없는 postid", "");
			ArrayList<DataMap> list = new ArrayList<>();
			for (Object receiver : (List<?>) message.get("receiver")) {
				DataMap row = new DataMap();
				row.put("receiver", receiver);
				row.put("msgtype", message.get("msgtype"));
				row.put("status", isAhead(message) ? "reserved" : message.get("status"));
				if (message.getString("msgtype").equals("MMS")) row.put("bytes", message.get("bytes"));
				list.add(row);
			}
			result.put("resultList", list);
			return answer(result, "0000", "조회 성공", param.getString("postid"));
		case "003":
			if (message == null || !isAhead(message)) return answer(result, "3002", "취소할 수 없는 메세지", "");
			message.put("status", "cancelled");
			return answer(result, "0000", "예약 취소", param.getString("postid"));
		default:
			return answer(result, "1102", "잘못된 kindtype", "");
		}
	}

	// 예약 시각이 아직 오지 않았고 취소되지 않은 메세지
	private static boolean isAhead(DataMap message) {
		String now = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmm"));
		return message.getString("status").equals("sent") && message.getString("reserve").compareTo(now) > 0;
	}

	private static DataMap answer(DataMap result, String code, String ment, String postid) {
		result.put("resultCode", code);
		result.put("resultMent", ment);
		result.put("postid", postid);
		return result;
	}
}
