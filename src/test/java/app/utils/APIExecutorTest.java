/*
 * Tests APIExecutor against a loopback socket server run on a daemon thread. Each accepted
 * connection is read up to the end of its request, recorded in requests, and answered with the
 * next queued reply line before the connection closes. Tests queue their replies before calling
 * the executor, because the answerer blocks on the queue. An empty reply leaves the connection
 * open so that the executor's read times out. The tests check the submitRequest text, how reply
 * tuples become rows and status text, and how socket settings are read from the site and
 * environment config.
 */
package app.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import app.entity.ApplicationVariables;

import belrorix.genesis.entity.BelroRixSocketConfig;

import java.io.File;
import java.io.FileWriter;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class APIExecutorTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private ServerSocket server;
	/**
	 * Synchronized because the answerer thread adds to it while the test thread reads it.
	 */
	private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
	//one reply line for each connection; an empty one is never sent
	private final LinkedBlockingQueue<String> replies = new LinkedBlockingQueue<String>();
	/**
	 * Keeps the connections that got an empty reply, so they stay open and unanswered.
	 */
	private final List<Socket> unanswered = new ArrayList<Socket>();

	@Before
	public void openServer() throws Exception {
		// Port 0 picks a free port and loopback keeps the server local; the executors get the
		// chosen port through getLocalPort.
		server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		Thread answerer = new Thread(() -> {
			try {
				while (true) {
					Socket connection = server.accept();
					InputStream in = connection.getInputStream();
					StringBuilder request = new StringBuilder();
					int c;
					// Requests have no length prefix or newline, so reading stops once the text
					// ends with a double quote and closing parenthesis, as every expected
					// submitRequest does; -1 ends the loop early if the client closes first.
					while (!request.toString().endsWith("\")") && (c = in.read()) >= 0) {
						request.append((char) c);
					}
					requests.add(request.toString());
					// take blocks until the test has queued a reply, so every request a test makes
					// needs a queued reply.
					String reply = replies.take();
					if (reply.isEmpty()) {
						unanswered.add(connection);
						continue;
					}
					connection.getOutputStream().write((reply + "\n").getBytes("UTF-8"));
					connection.close();
				}
			} catch (Exception closed) {
			}
		});
		// As a daemon, the thread blocked in accept never keeps the JVM alive; closing the server
		// in closeServer makes accept throw, which ends the loop.
		answerer.setDaemon(true);
		answerer.start();
	}

	@After
	public void closeServer() throws Exception {
		server.close();
		ApplicationVariables.setApplicationPath(null);
	}

	private APIExecutor executor() {
		// An explicit config means these tests need no application path; the read timeout is 5000
		// ms.
		return new APIExecutor(new BelroRixSocketConfig("localhost", server.getLocalPort(), "USER1", "MM1", 5000));
	}

	private static List<String> row(String... fields) {
		return Arrays.asList(fields);
	}

	@Test
	public void requestsCarryUserInstanceAndEscapedCommands() throws Exception {
		replies.addAll(Arrays.asList("(0, [])", "(0, [])", "(0, None)"));
		APIExecutor executor = executor();
		executor.querySQL("select * from t where name='a'");
		executor.executeMultipleAPI("T1", new ArrayList<String>(Arrays.asList("execSql('select 1')", "holdLot('L1')")));
		executor.transact("noop()");
		// Each single quote inside the SQL arrives with two backslashes before it, and the whole
		// command sits in double quotes after the user and the instance.
		assertEquals("submitRequest(\"USER1\",\"MM1\",\"execSql('select * from t where name=\\\\'a\\\\'')\")", requests.get(0));
		// executeMultipleAPI wraps the commands in processMultipleApis with the transaction user
		// and a list of single-quoted commands, escaping their inner quotes the same way.
		assertEquals("submitRequest(\"USER1\",\"MM1\",\"processMultipleApis(transUserId='T1',"
				+ "cmdList=['execSql(\\\\'select 1\\\\')','holdLot(\\\\'L1\\\\')'])\")", requests.get(1));
		assertEquals("submitRequest(\"USER1\",\"MM1\",\"noop()\")", requests.get(2));
	}

	@Test
	public void queryRepliesBecomeRows() throws Exception {
		replies.addAll(Arrays.asList("(0, [(1, 'bolt', (2024, 1, 2, 3, 4, 5)), (2, '', None)])",
				"(0, [(1, 'a'), (2, 'b')])", "(0, [])", "(1, 'no such table: t')", "(0, [({'k': 1}, 'x')])"));
		APIExecutor executor = executor();
		// The six-part tuple becomes year/month/day hour:minute:second with zero padding, an empty
		// string stays empty, and None stays the text None.
		assertEquals(Arrays.asList(row("1", "bolt", "2024/01/02 03:04:05"), row("2", "", "None")),
				executor.query("execSql('select * from t')"));
		// queryArray flattens all rows into one list in row order.
		assertEquals(row("1", "a", "2", "b"), executor.queryArray("getLots()"));
		// An empty list is a success that leaves no message; a reply with status 1 gives no rows
		// and puts its text in getMessage.
		assertTrue(executor.query("execSql('select * from t')").isEmpty());
		assertTrue(executor.getMessage(), CommonUtilities.isEmpty(executor.getMessage()));
		assertTrue(executor.query("execSql('select * from t')").isEmpty());
		assertTrue(executor.getMessage(), executor.getMessage().contains("no such table: t"));
		// A dictionary field loses its braces but keeps its inner text.
		assertEquals(Arrays.asList(row("'k': 1", "x")), executor.query("getLotAttributes()"));
	}

	@Test
	public void transactGivesStatusText() throws Exception {
		replies.addAll(Arrays.asList("(0, None)", "(0, [(0, 'lot held')])", "(0, [(1, 'lot on hold')])",
				"(1, 'unknown API: holdLot')"));
		APIExecutor executor = executor();
		// transact returns None as text and returns the second field of a status-0 row. It returns
		// null, with the text in getMessage, when the row's first field or the reply status is
		// nonzero.
		assertEquals("None", executor.transact("execSql('delete from t')"));
		assertEquals("lot held", executor.transact("holdLot('L1')"));
		assertNull(executor.transact("holdLot('L1')"));
		assertEquals("lot on hold", executor.getMessage());
		assertNull(executor.transact("holdLot('L1')"));
		assertEquals("unknown API: holdLot", executor.getMessage());
	}

	private static void write(File file, String text) throws Exception {
		file.getParentFile().mkdirs();
		FileWriter writer = new FileWriter(file);
		writer.write(text);
		writer.close();
	}

	@Test
	public void settingsComeFromTheSitesAndEnvironmentsConfig() throws Exception {
		ApplicationVariables.setApplicationPath(folder.getRoot().getPath());
		// Site TJN and environment Testing select TJN/Testing.properties, whose secureId and
		// matlMgr appear as the user and instance in the request.
		write(new File(ApplicationVariables.getApplicationConfigPath()), "site=TJN\nenvironment=Testing\n");
		write(new File(ApplicationVariables.getInterfaceManagerConfigPath(), "TJN" + File.separator + "Testing.properties"),
				"hostName=localhost\nport=" + server.getLocalPort() + "\nsecureId=SID\nmatlMgr=MM\ntimeOut=300\n");
		// The empty second reply leaves that connection open, so the executor's read has to time
		// out.
		replies.addAll(Arrays.asList("(0, [(7, 8)])", ""));
		APIExecutor executor = new APIExecutor();
		assertEquals(row("7", "8"), executor.queryArray("getLots()"));
		assertEquals("submitRequest(\"SID\",\"MM\",\"getLots()\")", requests.get(0));
		long start = System.currentTimeMillis();
		assertThrows(SocketTimeoutException.class, () -> executor.query("getLots()"));
		// Finishing well under 4000 ms shows that the config's timeOut of 300 ms is applied, not
		// the 5000 of the other tests and not an unlimited wait.
		assertTrue(System.currentTimeMillis() - start < 4000);
	}
}
