/*
 * Connects an RsaCipher built for one direction to the inherited object traversal; decrypt runs
 * the same path as encrypt, because the cipher's mode decides the direction.
 */
package com.gs.cipher.algorithms.rsa;

import com.gs.cipher.common.AbstractCipherTool;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RsaCipherTool extends AbstractCipherTool {
    private final static Logger log = LoggerFactory.getLogger(RsaCipherTool.class);

    public RsaCipherTool(String stringKey, int mode) {
        cipher = new RsaCipher(stringKey, mode);
    }

    @Override
    public <T> void encrypt(T dto) {
        iterateObject(dto);
    }

    @Override
    public <T> void decrypt(T dto) {
        encrypt(dto);
    }
}
