package app.utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

public class GetNBTHost {

    //find the host name of an IP. Returns "notFound" if no host name is found, null if the command reports an error
    public static String getHostName(String hostIP) throws IOException {

        //if looking for host name of local server, return the host name of localhost
        if (hostIP.equals("127.0.0.1") || hostIP.equals("0:0:0:0:0:0:0:1")) {
            return InetAddress.getLocalHost().getHostName().toUpperCase();
        }

        //declare a string to hold the hostName found
        String hostName = "notFound";

        //prepare NBT stat command
        List<String> commands = new ArrayList<String>();
        commands.add("nbtstat");
        commands.add("-A");
        commands.add(hostIP);

        //start process to get host name
        String s = null;
        ProcessBuilder pb = new ProcessBuilder(commands);
        Process process = pb.start();
        BufferedReader stdInput = new BufferedReader(new InputStreamReader(process.getInputStream()));
        BufferedReader stdError = new BufferedReader(new InputStreamReader(process.getErrorStream()));

        //process the result, line by line
        while ((s = stdInput.readLine()) != null) {

            //if there is not "unique"->no meaningful host name OR the host name is not registered by the client, skip the line
            if (!(s.indexOf("UNIQUE")>-1&& s.indexOf("Registered")>-1)) {
                continue;
            }

            //if end with a 20->the host name may be elsewhere. Try to find the host name at the part before the 20 (actually before the <>)
            if (s.indexOf("<20>")>-1) {
                hostName =  s.split("<20>")[0].trim();
                break;//found host name, can exit
            }
            //if end with 00->try to find the host name at the part before the 00 (actually before the <>)
            if (s.indexOf("<00>")>-1) {
                hostName = s.split("<00>")[0].trim();
                break;//found host name, can exit
            }

        }

        //check if there are any errors
        //if nothing, for sure don't have error
        //if we get something back, have to assume it is error
        s = stdError.readLine();
        stdInput.close();
        stdError.close();
        process.destroy();
        if (s != null) {
            LoggingUtility.logDebug("Error encounted while trying to submit command to obtain host name, error was:"+s+"\n command send was:"+commands);
            return null;
        }

        LoggingUtility.logDebug("Host name obtained is:"+hostName+" from searching IP of:"+hostIP);
        return hostName;

    }

}
