/*
 * Wraps an InterfaceManager connection and sends it query or transaction command strings, turning
 * query replies into DataCollection rows or a flat string list. Each query method checks
 * getMessage right after the request and keeps the reply only when that message is empty, so an
 * error yields an empty result rather than partial rows. SQL text and batched commands are
 * embedded in single-quoted arguments with their quotes escaped.
 */
package app.utils;

import app.entity.ApplicationVariables;
import app.entity.DataCollection;

import belrorix.genesis.InterfaceManager;
import belrorix.genesis.entity.BelroRixSocketConfig;

import java.io.IOException;
import java.net.UnknownHostException;
import java.util.ArrayList;

public class APIExecutor {

	/**
	 * Stays null when either constructor fails to connect; the failure is only printed, not
	 * rethrown.
	 */
	protected InterfaceManager interfaceManager = null;

	public APIExecutor(BelroRixSocketConfig belroRixSocketConfig) {
		try {
			try {
				interfaceManager = new InterfaceManager(belroRixSocketConfig);
			} catch (UnknownHostException ex) {
				throw new Exception(ex);
			} catch (IOException ex) {
				throw new Exception(ex);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Connects using the application-wide socket configuration from ApplicationVariables.
	 */
	public APIExecutor() {
		try {
			try {
				interfaceManager = new InterfaceManager(
						ApplicationVariables.getApplicationIMSocketConfig());
			} catch (UnknownHostException ex) {
				throw new Exception(ex);
			} catch (IOException ex) {
				throw new Exception(ex);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public DataCollection querySQL(String SQLCommand) throws Exception {
		DataCollection dataCollection = new DataCollection();

		// Each single quote becomes two backslashes and a quote, e.g. a'b is sent as
		// execSql('a\\'b').
		ArrayList<ArrayList<String>> tempCollection = interfaceManager.requestQuery("execSql('"
				+ SQLCommand.replaceAll("'", "\\\\\\\\'") + "')");

		if (CommonUtilities.isEmpty(getMessage())) {
			dataCollection.addAll(tempCollection);
		}

		return dataCollection;
	}
	public DataCollection executeMultipleAPI(String transUserId,ArrayList<String> APICommandList) throws Exception {
		DataCollection dataCollection = new DataCollection();

		ArrayList<ArrayList<String>> tempCollection = interfaceManager.requestQuery(getExecuteMultipleAPI(transUserId,APICommandList));

		if (CommonUtilities.isEmpty(getMessage())) {
			dataCollection.addAll(tempCollection);
		}

		return dataCollection;
	}
	/**
	 * For user "u1" and commands a and b this builds
	 * processMultipleApis(transUserId='u1',cmdList=['a','b']); an empty list gives cmdList=[].
	 */
	public String getExecuteMultipleAPI(String transUserId,ArrayList<String> APICommandList){
		String multipleAPICommand = "processMultipleApis(transUserId='"+transUserId+"',cmdList=[";
		for(String command : APICommandList){
			multipleAPICommand += "'"+command.replaceAll("'", "\\\\\\\\'") + "',";
		}
		if(APICommandList.size() >0){
			// Drops the trailing comma left by the loop; skipped for an empty list so the opening
			// bracket is kept.
			multipleAPICommand = multipleAPICommand.substring(0, multipleAPICommand.length()-1);
		}
		multipleAPICommand += "])";
		return multipleAPICommand;
	}
	public DataCollection query(String command) throws Exception {
		DataCollection dataCollection = new DataCollection();

		ArrayList<ArrayList<String>> tempCollection = interfaceManager.requestQuery(command);

		if (CommonUtilities.isEmpty(getMessage())) {
			dataCollection.addAll(tempCollection);
		}
		return dataCollection;
	}

	public String transact(String command) throws Exception {
		return interfaceManager.requestTransact(command);
	}

	public String getMessage() {
		return interfaceManager.getMessage();
	}

	/**
	 * Flattens rows in order, e.g. rows [x,y] and [z] give [x,y,z].
	 */
	public ArrayList<String> queryArray(String command) throws Exception {
		ArrayList<String> arrayCollection = new ArrayList<String>();

		ArrayList<ArrayList<String>> tempCollection = interfaceManager
				.requestQuery(command);

		if (CommonUtilities.isEmpty(getMessage())) {
			for (ArrayList<String> row : tempCollection) {
				for (String value : row) {
					arrayCollection.add(value);
				}
			}
		}

		return arrayCollection;
	}
}
