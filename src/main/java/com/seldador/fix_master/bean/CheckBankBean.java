/*
 * Holds a bank card check result, with its own reason and error code instead of BaseBean's fields.
 */
package com.seldador.fix_master.bean;

/**
 * des: 验证银行卡真伪
 */
public class CheckBankBean {

    public String reason;
    public ResultBean result;
    public int error_code;

    public class ResultBean {

        public String type;
        public String tel;
        public String bank;
        public String logo;

        /**
         * Appends logo to a fixed image base address.
         */
        public String getImg() {
            return "http://images.juheapi.com/banklogo/"+logo;
        }
    }
}
