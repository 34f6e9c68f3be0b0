/*
 * Binds an FF3 object cipher, fixed to one direction at construction, to the inherited object
 * traversal.
 */
package com.gs.cipher.algorithms.fpe;

import com.gs.cipher.common.AbstractCipherTool;

public class FpeCipherTool extends AbstractCipherTool {

    public FpeCipherTool(String key, String tweak, String alphabet, int mode) {
        cipher = new FpeObjectCipher(key, tweak, alphabet, mode);
    }

    @Override
    public <T> void encrypt(T dto) {
        iterateObject(dto);
    }

    @Override
    public <T> void decrypt(T dto) {
        // Same path as encrypt, because the constructor's mode already picks the direction.
        encrypt(dto);
    }
}
