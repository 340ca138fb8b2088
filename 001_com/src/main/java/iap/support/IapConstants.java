/*
 * Pairs each operation mode with a fixed integer code: test failure -1, production 0, test 1.
 */
package iap.support;

public abstract class IapConstants {
	
	public enum OperationMode {
		
		OPERATION_MODE_TEST_FAILURE(-1),
		OPERATION_MODE_PRODUCTION(0),
		OPERATION_MODE_TEST(1);
		
		private final int code;

		private OperationMode(int code) {
			this.code = code;
		}
		
		public int getCode() {
			return code;
		}
	}
}
