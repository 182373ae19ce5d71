/*
 * Small working replacement for CDT's MIDataEvaluateExpressionInfo (CDT is not on Maven Central):
 * the value the debugger printed for an expression.
 */
package org.eclipse.cdt.dsf.mi.service.command.output;

public class MIDataEvaluateExpressionInfo {

	private final String fValue;

	/**
	 * CDT's constructor parses an MIOutput instead.
	 */
	public MIDataEvaluateExpressionInfo(String value) {
		fValue = value;
	}

	public String getValue() {
		return fValue;
	}
}
