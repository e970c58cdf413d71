package belrorix.genesis;

import static org.junit.Assert.assertEquals;
import static org.mockito.Mockito.mockStatic;

import app.utils.GetNBTHost;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

import org.junit.Test;
import org.mockito.MockedStatic;

/**
 * Needs the nbtstat stand-in of stubs/ on PATH, as the build gives it.
 */
public class HostNameTest {

	private static String thisMachinesName() throws Exception {
		// The expected name is the first dot-separated label of the local host name, in upper
		// case.
		return InetAddress.getLocalHost().getHostName().split("\\.")[0].toUpperCase();
	}

	@Test
	public void nbtstatNamesThisMachineOnly() throws Exception {
		String address = null;
		// Keeps the last non-loopback IPv4 address found; if there is none, address stays null.
		for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
			for (InetAddress each : Collections.list(networkInterface.getInetAddresses())) {
				if (each instanceof Inet4Address && !each.isLoopbackAddress()) {
					address = each.getHostAddress();
				}
			}
		}
		assertEquals(thisMachinesName(), GetNBTHost.getHostName(address));
		assertEquals("notFound", GetNBTHost.getHostName("203.0.113.9"));
	}

	@Test
	public void localHostNameIsThisMachinesName() throws Exception {
		assertEquals(thisMachinesName(), BelroRixUtils.getLocalHostName());
	}

	@Test
	public void addressIsKeptWhenNbtstatReportsAnError() throws Exception {
		try (MockedStatic<GetNBTHost> nbtstat = mockStatic(GetNBTHost.class)) {
			nbtstat.when(() -> GetNBTHost.getHostName("203.0.113.9")).thenReturn(null);
			// With the lookup mocked to return null, the expected result is the first
			// dot-separated part of the address.
			assertEquals("203", BelroRixUtils.getHostName("203.0.113.9"));
		}
	}
}
