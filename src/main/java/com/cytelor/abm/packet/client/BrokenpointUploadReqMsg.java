/*
 * Holds and encodes a resumable upload request: a retry index, the first upload time, a file id
 * and a file count, then one entry per BrokenpointFile. Callers fill the fields through the
 * setters and add files to the list returned by getFileList before calling toByteArray.
 * toByteArray writes everything into a fixed-size ByteBuffer, then trims the result to the bytes
 * actually written.
 */
package com.cytelor.abm.packet.client;

import com.cytelor.abm.packet.BrokenpointFile;
import com.cytelor.abm.packet.RequestMessage;
import com.cytelor.abm.util.ByteConvert;
import com.cytelor.abm.util.ByteUtil;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * 断点续传请求
 * 
 */
public class BrokenpointUploadReqMsg extends RequestMessage {
    private int retryIndex; // 重传序号

    private long firstTime; // 上传时间

    private long fileId;

    private int fileNum;
    
    private List<BrokenpointFile> fileList;
    
    public int getRetryIndex() {
        return retryIndex;
    }

    public void setRetryIndex(int retryIndex) {
        this.retryIndex = retryIndex;
    }

    public long getFirstTime() {
        return firstTime;
    }

    public void setFirstTime(long firstTime) {
        this.firstTime = firstTime;
    }

    public long getFileId() {
        return fileId;
    }

    public void setFileId(long fileId) {
        this.fileId = fileId;
    }

    public int getFileNum() {
        return fileNum;
    }

    public void setFileNum(int fileNum) {
        this.fileNum = fileNum;
    }

    public List<BrokenpointFile> getFileList() {
        // The list is created on first use, so toByteArray and toString never see null. A null
        // passed to setFileList is also replaced here on the next call.
        if (null == fileList) {
            fileList = new ArrayList<BrokenpointFile>();
        }
        return fileList;
    }

    public void setFileList(List<BrokenpointFile> fileList) {
        this.fileList = fileList;
    }

    @Override
    public byte[] toByteArray()
    {
        List<BrokenpointFile> fileList = getFileList();
        // The body is capped at 512 bytes. If the header plus all entries exceed that, put throws
        // BufferOverflowException.
        ByteBuffer byteBuffer = ByteBuffer.allocate(512);
        byteBuffer.put(ByteConvert.intToByteArray(getRetryIndex())); //4
        byteBuffer.put(ByteConvert.longToByteArray(getFirstTime())); //8
        byteBuffer.put(ByteConvert.longToByteArray(getFileId()));//8
        byteBuffer.put(ByteConvert.intToByteArray(getFileNum()));//4
        // Every list entry is written, whatever fileNum holds. Each entry is a type byte, a 4-byte
        // size, a count byte and the extension bytes, so a 3-byte extension adds 9 bytes.
        for(BrokenpointFile file:fileList) {
            byte[] fileExtArr = ByteConvert.stringToByteArray(file.getFileExt());
                byteBuffer.put(file.getFileType());//1
                byteBuffer.put(ByteConvert.intToByteArray(file.getFileSize()));//4
                // The extension count is one byte, so an extension must encode to at most 255
                // bytes.
                byteBuffer.put((byte)fileExtArr.length);//1
                byteBuffer.put(fileExtArr);
        }

        // 去掉缓冲区末尾多余的空位
        ((Buffer) byteBuffer).flip();
        // After flip, the limit equals the number of bytes written. For example, the 24 header
        // bytes plus one 9-byte entry give 33, and only those are copied out of the 512-byte
        // backing array.
        byte[] pbody = new byte[byteBuffer.limit()];
        ByteUtil.copyArray(pbody, 0, byteBuffer.array(), 0, byteBuffer.limit());
        return pbody;
    }

    @Override
    public String toString() {
        StringBuffer strbuf = new StringBuffer();
        strbuf.append("retryIndex:").append(getRetryIndex());
        strbuf.append(" firstTime:").append(getFirstTime());
        strbuf.append(" fileId:").append(getFileId());
        strbuf.append(" fileNum:").append(getFileNum());
        strbuf.append(" fileList:").append(getFileList());
        return strbuf.toString();
    }
}
