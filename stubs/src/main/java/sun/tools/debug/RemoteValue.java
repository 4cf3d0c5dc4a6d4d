/**
 * Stand-in for sun.tools.debug.RemoteValue of the JDK 1.1 remote debugger API: a value of the debugged
 * program, on JDI's Value. Only the member JDPDebugMgr uses, toString, which gives the text of the
 * value when it was read: a primitive value as Java writes it, a String's text, an array as its type
 * with the length (int[3]), and another object as its class and id, (java.awt.Panel)0x1a3.
 */
package sun.tools.debug;

import com.sun.jdi.ArrayReference;
import com.sun.jdi.ObjectReference;
import com.sun.jdi.StringReference;
import com.sun.jdi.Value;

public class RemoteValue {

	Value		value;
	String		text;

	RemoteValue(Value value) {
		this.value = value;
		if (value instanceof StringReference) {
			text = ((StringReference)value).value();
		}
		else if (value instanceof ArrayReference) {
			String type = value.type().name();
			int bracket = type.indexOf("[");
			text = type.substring(0, bracket + 1) + ((ArrayReference)value).length() + type.substring(bracket + 1);
		}
		else if (value instanceof ObjectReference) {
			ObjectReference object = (ObjectReference)value;
			text = "(" + object.referenceType().name() + ")0x" + Long.toHexString(object.uniqueID());
		}
		else {
			// PrimitiveValue: booleanValue, charValue, intValue ... as text
			text = value.toString();
		}
	}

	public String toString() {
		return text;
	}
}
