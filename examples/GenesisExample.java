import app.entity.ApplicationVariables;
import app.utils.APIExecutor;

import framework.generator.ProjectAutoInitialization;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Properties;

/**
 * The library's example: runs APIExecutor against the Genesis stand-in (stubs/genesis_im_server.py).
 * Argument: a project folder, which is initialized first if it has no configs yet.
 */
public class GenesisExample {

	//the same escape that APIExecutor.querySQL gives the statement's quotes
	static String execSql(String statement) {
		return "execSql('" + statement.replaceAll("'", "\\\\\\\\'") + "')";
	}

	public static void main(String[] args) throws Exception {
		ApplicationVariables.setApplicationPath(args[0] + File.separator + "web");
		new ProjectAutoInitialization();

		//point the Development interface manager config of site KLM at this machine
		File config = new File(ApplicationVariables.getInterfaceManagerConfigPath(),
				"KLM" + File.separator + "Development.properties");
		Properties im = new Properties();
		im.load(new FileInputStream(config));
		im.setProperty("hostName", "localhost");
		im.setProperty("port", args.length > 1 ? args[1] : "11699");
		im.store(new FileOutputStream(config), "Interface Manager settings");

		APIExecutor executor = new APIExecutor();
		System.out.println(executor.transact(execSql("create table if not exists item (id integer, name text, made datetime)")));
		System.out.println(executor.transact(execSql("insert into item values (1, 'bolt', '2024-01-02 03:04:05')")));
		System.out.println(executor.transact(execSql("insert into item values (2, 'nut', '2024-02-03 04:05:06')")));

		for (ArrayList<String> row : executor.query(execSql("select id, name, made from item"))) {
			System.out.println("query: " + row);
		}
		for (ArrayList<String> row : executor.querySQL("select name from item where name = 'nut'")) {
			System.out.println("querySQL: " + row);
		}
		System.out.println("made: " + executor.query(execSql("select made from item where id = 1")).get(0).get(0));

		executor.query("getLotHistory('L1')");
		System.out.println("unknown API: " + executor.getMessage());
	}
}
