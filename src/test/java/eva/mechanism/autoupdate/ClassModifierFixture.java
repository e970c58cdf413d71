package eva.mechanism.autoupdate;

//replaced at run time by ClassModifierTest
public class ClassModifierFixture {
	public String result() {
		return "compiled with the build";
	}
}
