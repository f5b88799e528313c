package tcp.seoul.sms;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.util.function.Consumer;

import org.junit.jupiter.api.Test;

import tcp.seoul.util.DateUtil;
import tcp.seoul.util.SeedScrtyUtil;

class SMSClientTest {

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

	private static SMSClientVO refused(String code, Consumer<SMSClientVO> change) throws Exception {
		SMSClientVO vo = vo("SMS", "01012345678");
		change.accept(vo);
		assertEquals(code, new SMSClient().doSend(vo).getResultCode(), vo.getResultMent());
		assertNull(vo.getPostid());
		return vo;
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
		String later = DateUtil.addYearMonthDay(DateUtil.getToday(), 0, 3, 2) + "0000";
		assertEquals("예약날짜 입력 오류(3개월이내)", refused("2004", v -> v.setReserve(later)).getResultMent());
		refused("2101", v -> v.setMsg("a".repeat(81)));
		refused("1101", v -> { v.setMsgtype("LMS"); v.setSubject(null); });
		refused("2302", v -> { v.setMsgtype("MMS"); v.setAttach1(new File("photo.png")); });
		refused("1101", v -> { v.setMsgtype("KKO"); v.setTempcode(null); });
		refused("1101", v -> v.setKindtype("002"));
	}
}
