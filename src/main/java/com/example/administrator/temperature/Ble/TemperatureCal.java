/*
 * Decodes a temperature advertisement into an ADC reading, a signed calibration offset and a power
 * byte, then converts the reading to degrees Celsius with a thermistor Beta equation.
 * temp_conversion writes its results into the public fields adc_value, adc_offset, power, temph
 * and templ, so callers read those fields after it returns true. A false return means the marker
 * was absent, and the fields keep their previous values.
 */
package com.example.administrator.temperature.Ble;

import android.util.Log;

public class TemperatureCal
{
    //v1版本温度转换参数
    int TEMPCAL_V1_ADCLV       = 8388608 ;//2**23
    double TEMPCAL_V1_AADDR        =  2.7 ;
    double TEMPCAL_V1_AVREF        =   1.350;
    int TEMPCAL_V1_R1          =    56 ;
    int TEMPCAL_V1_R2          =   1 ;
    int TEMPCAL_V1_B           =   3949 ;
    double TEMPCAL_V1_T1         =         37.0 ;
    double TEMPCAL_V1_RT1         =        29.629 ;



    //v2版本温度转换参数
    int TEMPCAL_V2_ADCBIT     =  4096      ;//12bits
    double TEMPCAL_V2_AVDDR        =    3.30    ;
    double TEMPCAL_V2_AVREF        =  4.300   ;
    int TEMPCAL_V2_RK          =    510     ;
    int TEMPCAL_V2_R1          =    124     ;
    int TEMPCAL_V2_R2          =   33     ;
    int TEMPCAL_V2_B           =    3949    ;
    double TEMPCAL_V2_T1           =    37.0    ;
    double TEMPCAL_V2_RT1           =   29.629   ;



    public double  temperature =  0 ; //温度值
    public byte temph =  0;
    public byte templ =  0;
    public long adc_value =  0;
    public long adc_offset=  0;
    public byte power=  0;
    public TemperatureCal()
    {
    }

    public boolean temp_conversion(byte[] msg_str)
    {
        Log.e("获取的byte",String.valueOf(msg_str[5]),null);
        int hw = 0;
        // the plain "RM" check comes first, so the v2 branch is never taken
        if (msg_str[5] == 0x52 && msg_str[6] == 0x4D)
        {
            hw = 0;
        } else if (msg_str[5] == 0x52 && msg_str[6] == 0x4D && msg_str[7] == 0x32)
        {
            hw = 1;
        } else
        {
            return false;
        }

        if (hw == 0)
        {
            // Bytes are signed in Java, so each is read unsigned (& 0xFF).
            adc_value =  (msg_str[10] & 0xFF) * 256L * 256L + (msg_str[11] & 0xFF) * 256L + (msg_str[12] & 0xFF);
            // When bytes 13 and 14 are both 0xFF there is no offset, and adc_value is left
            // unadjusted.
            if (msg_str[13] == ((byte) 255) && msg_str[14] == ((byte) 255))
            {
                adc_offset = 0;
            } else
            {
                // Bit 7 of byte 13 is the offset sign and the low 15 bits are its magnitude; byte
                // 14 is read unsigned before the OR.
                if ((msg_str[13] & ((byte) 128)) == ((byte) 128))
                {
                    adc_offset = ((msg_str[13] & ((byte) 127)) << 8 | (msg_str[14] & 0xFF));
                    adc_offset = 0 - adc_offset;
                } else
                {
                    adc_offset = ((msg_str[13] & ((byte) 127) )<< 8 | (msg_str[14] & 0xFF));
                }
                // The offset is applied in steps of ten counts. For example, bytes 0x80 0x05 give
                // adc_offset -5, which adds 50 to adc_value.
                adc_value = adc_value - adc_offset * 10;
            }

            // Keeps the low seven bits of byte 15 and drops the top bit.
            power = (byte) (msg_str[15] & ((byte) 127));
            double rx_temperature;
            double resis;
            // Volts come from the 24-bit reading against the 1.35 reference. The next line turns
            // that voltage, across R1+R2 below the 2.7 supply, into a thermistor resistance. For
            // example, adc_value near 5,738,000 gives about 0.9235 V and a resistance near 29.63,
            // which equals RT1, so the Beta line yields 37.0.
            resis = TEMPCAL_V1_AVREF * adc_value / TEMPCAL_V1_ADCLV; //V
            resis = resis * (TEMPCAL_V1_R1 + TEMPCAL_V1_R2) / (TEMPCAL_V1_AADDR - resis);//R

            // Beta equation relative to RT1 at T1, in kelvin. A negative resistance gives NaN,
            // which passes both clamp tests below and casts to 0.
            rx_temperature = 1 / (java.lang.Math.log(resis / TEMPCAL_V1_RT1) / TEMPCAL_V1_B + 1 / (TEMPCAL_V1_T1 + 273.15)) - 273.15;

            // Clamped to ±99.99, as in v2, so the whole degrees fit in a byte.
            if (rx_temperature > 99.99)
            {
                rx_temperature = 99.99;
            } else if (rx_temperature < -99.99)
            {
                rx_temperature = -99.99;
            }

            // Truncation toward zero splits the value into whole degrees and hundredths, and both
            // parts carry the sign. temperature_show 3657 gives 36 and 57, and -1234 gives -12 and
            // -34.
            int temperature_show = (int) (rx_temperature * 100);
            temph = (byte) (temperature_show / 100);
            templ = (byte) (temperature_show % 100);
        }
        else
        {
            // v2 layout: the reading is in bytes 5 and 6, the offset in bytes 7 and 8, and power
            // in byte 9.
            adc_value = (msg_str[5 ] * 256L + msg_str[6 ]);
            if (msg_str[7 ] == ((byte) 255) && msg_str[8] == ((byte) 255))
            {
                adc_offset = 0;
            } else
            {
                if ((msg_str[7 ] & ((byte) 128)) == ((byte) 128))
                {
                    adc_offset = ((msg_str[7 ] & ((byte) 127)) << 8 | msg_str[8 ]);
                    adc_offset = 0 - adc_offset;
                } else
                {
                    adc_offset = ((msg_str[7 ] & ((byte) 127) )<< 8 | msg_str[8 ]);
                }
                adc_value = adc_value - adc_offset * 10;
            }

            power = (byte) (msg_str[9] & ((byte) 127));
            double rx_temperature;
            double resis;
            resis = adc_value;
            // Volts come from a 4096-step reading at the 4.3 reference. They are scaled by the
            // 33/(124+33) divider, then turned into a resistance from RK against the 3.3 supply.
            resis = TEMPCAL_V2_AVREF * resis / TEMPCAL_V2_ADCBIT;
            resis = resis * TEMPCAL_V2_R2 / (TEMPCAL_V2_R1 + TEMPCAL_V2_R2);
            resis = TEMPCAL_V2_RK * resis / (TEMPCAL_V2_AVDDR - resis); //K

            rx_temperature = 1 / (java.lang.Math.log(resis / TEMPCAL_V2_RT1) / TEMPCAL_V2_B + 1 / (TEMPCAL_V2_T1 + 273.15)) - 273.15;

            if (rx_temperature > 99.99)
            {
                rx_temperature = 99.99;
            } else if (rx_temperature < -99.99)
            {
                rx_temperature = -99.99;
            }

            int temperature_show = (int) (rx_temperature * 100.0);
            temph = (byte) (temperature_show / 100);
            templ = (byte) (temperature_show % 100);
        }

        return true;
    }
}
