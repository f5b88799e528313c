package tcp.seoul.sms;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import gateway.GatewayStub;
import tcp.seoul.util.DataMap;
import tcp.seoul.util.DateUtil;
import tcp.seoul.util.SeedScrtyUtil;

class SMSClientTest {

	/**
	 * Runs once for the class. If port 8100 is already taken, the bind throws and every test
	 * fails. The daemon flag lets the JVM exit even though serve never returns.
	 */
	@BeforeAll
	static void startGateway() throws Exception {
		ServerSocket server = new ServerSocket(8100, 50, InetAddress.getByName("127.0.0.1"));
		Thread gateway = new Thread(() -> GatewayStub.serve(server));
		gateway.setDaemon(true);
		gateway.start();
	}

	/**
	 * Builds a valid SMS-ready message, so each refused case below changes one thing; the
	 * receivers are comma-joined and encrypted.
	 */
	private static SMSClientVO vo(String msgtype, String... receivers) {
		SMSClientVO vo = new SMSClientVO();
		vo.setApikey("apikey");
		vo.setKindtype("001");
		vo.setMsgtype(msgtype);
		vo.setSender("0212345678");
		vo.setReceiver(SeedScrtyUtil.encryptText(String.join(",", receivers)));
		vo.setMsg("안녕하세요");
		vo.setSubject("제목");
		vo.setTempcode("T001");
		return vo;
	}

	/**
	 * Applies one change to a valid SMS and asserts the expected code (resultMent is shown on
	 * failure) and that no postid was set. It returns the object so callers can check resultMent.
	 */
	private static SMSClientVO refused(String code, Consumer<SMSClientVO> change) throws Exception {
		SMSClientVO vo = vo("SMS", "01012345678");
		change.accept(vo);
		assertEquals(code, new SMSClient().doSend(vo).getResultCode(), vo.getResultMent());
		assertNull(vo.getPostid());
		return vo;
	}

	private static SMSClientVO sent(SMSClientVO vo) throws Exception {
		new SMSClient().doSend(vo);
		assertEquals("0000", vo.getResultCode(), vo.getResultMent());
		return vo;
	}

	/**
	 * The follow-up request copies only the msgtype and postid of the original; 002 lists
	 * receivers and 003 cancels.
	 */
	private static SMSClientVO byPostid(String kindtype, SMSClientVO message) throws Exception {
		SMSClientVO vo = new SMSClientVO();
		vo.setApikey("apikey");
		vo.setKindtype(kindtype);
		vo.setMsgtype(message.getMsgtype());
		vo.setPostid(message.getPostid());
		return new SMSClient().doSend(vo);
	}

	/**
	 * Returns one field per receiver row in the gateway's order, and also asserts that the lookup
	 * itself answered 0000.
	 */
	private static List<String> lookUp(SMSClientVO message, String field) throws Exception {
		List<String> values = new ArrayList<>();
		for (Object row : sent(byPostid("002", message)).getResultList()) values.add(((DataMap) row).getString(field));
		return values;
	}

	@Test
	void sendsSmsLmsAndKkoToEveryReceiver() throws Exception {
		for (String msgtype : new String[] { "SMS", "LMS", "KKO" }) {
			SMSClientVO vo = vo(msgtype, "01012345678", "01198765432");
			vo.setSender("02120");
			assertFalse(sent(vo).getPostid().isEmpty());
			assertEquals(List.of("01012345678", "01198765432"), lookUp(vo, "receiver"));
			assertEquals(List.of("sent", "sent"), lookUp(vo, "status"));
		}
	}

	@Test
	void sendsMmsAttachmentBytes(@TempDir Path dir) throws Exception {
		SMSClientVO vo = vo("MMS", "01012345678");
		vo.setAttach1(Files.write(dir.resolve("a.jpg"), new byte[3]).toFile());
		vo.setAttach2(Files.write(dir.resolve("b.JPG"), new byte[5]).toFile());
		sent(vo);
		// The gateway sums attachment lengths, so 3 + 5 gives 8; the uppercase .JPG name is
		// accepted as well.
		assertEquals(List.of("8"), lookUp(vo, "bytes"));
		SMSClientVO third = vo("MMS", "01012345678");
		third.setAttach3(Files.write(dir.resolve("c.jpg"), new byte[4]).toFile());
		sent(third);
		assertEquals(List.of("4"), lookUp(third, "bytes"));
	}

	@Test
	void reservesThenCancelsOnce() throws Exception {
		SMSClientVO vo = vo("SMS", "01012345678");
		// The reserve time is noon one month ahead in yyyyMMddHHmm form, which is inside the
		// three-month window, so the lookup reports reserved.
		vo.setReserve(DateUtil.addYearMonthDay(DateUtil.getToday(), 0, 1, 0) + "1200");
		sent(vo);
		assertEquals(List.of("reserved"), lookUp(vo, "status"));
		assertEquals("0000", byPostid("003", vo).getResultCode());
		assertEquals(List.of("cancelled"), lookUp(vo, "status"));
		// After the first cancel the status is no longer sent, so the gateway refuses the second
		// cancel.
		assertNotEquals("0000", byPostid("003", vo).getResultCode());
	}

	@Test
	void answers500WhenGatewayIsUnreachable() throws Exception {
		// Points the client at an address where the stub does not listen, so the connection fails
		// and doSend reports 500; the finally block restores the address the other tests use.
		System.setProperty("sms.server.ip", "127.0.0.2");
		try {
			SMSClientVO vo = new SMSClient().doSend(vo("SMS", "01012345678"));
			assertEquals("500", vo.getResultCode());
			assertEquals("서버오류", vo.getResultMent());
		} finally {
			System.setProperty("sms.server.ip", "127.0.0.1");
		}
	}

	@Test
	void refusesBadInputWithItsCodeBeforeSending() throws Exception {
		assertEquals("필수데이터 누락 : apikey", refused("1101", v -> v.setApikey(null)).getResultMent());
		refused("1102", v -> v.setMsgtype("XMS"));
		refused("1102", v -> v.setKindtype("004"));
		refused("2002", v -> v.setSender("02-123-4567"));
		refused("2002", v -> v.setSender("0212345"));
		refused("2003", v -> v.setReceiver(SeedScrtyUtil.encryptText("01012345678,02012345678")));
		refused("2004", v -> v.setReserve("2026121"));
		// Three months and two days ahead falls outside the three-month window, so this is refused
		// with 2004 just like the malformed seven-digit date.
		String later = DateUtil.addYearMonthDay(DateUtil.getToday(), 0, 3, 2) + "0000";
		assertEquals("예약날짜 입력 오류(3개월이내)", refused("2004", v -> v.setReserve(later)).getResultMent());
		refused("2101", v -> v.setMsg("a".repeat(81)));
		// Each of these cases switches msgtype and drops or breaks that type's own required field:
		// the subject for LMS, an attachment for MMS (a .png gives 2302) and the tempcode for KKO.
		refused("1101", v -> { v.setMsgtype("LMS"); v.setSubject(null); });
		refused("2301", v -> v.setMsgtype("MMS"));
		refused("2302", v -> { v.setMsgtype("MMS"); v.setAttach1(new File("photo.png")); });
		refused("1101", v -> { v.setMsgtype("KKO"); v.setTempcode(null); });
		refused("1101", v -> v.setKindtype("002"));
	}
}
