/*
 * Holds the home page weather as a wrapper around one nested WeatherBean, whose fields are all
 * strings passed through plain getters and setters. Nothing is parsed or checked, so any field, or
 * the nested bean itself, stays null until it is set.
 */
package com.teltenor.you.uchengdu.view.viewmoudle;

/**
 * The home page weather.
 */
public class HomeWeatherBean {
    private WeatherBean weather;

    public WeatherBean getWeather() {
        return weather;
    }

    public void setWeather(WeatherBean weather) {
        this.weather = weather;
    }

    /**
     * All five values, including temperature and day, are kept as text, so a caller that needs a
     * number must parse it itself.
     */
    public static class WeatherBean {
        private String weather;
        private String temperature;
        private String month_en;
        private String day;
        private String weatherIcon;

        public String getWeather() {
            return weather;
        }

        public void setWeather(String weather) {
            this.weather = weather;
        }

        public String getTemperature() {
            return temperature;
        }

        public void setTemperature(String temperature) {
            this.temperature = temperature;
        }

        public String getMonth_en() {
            return month_en;
        }

        public void setMonth_en(String month_en) {
            this.month_en = month_en;
        }

        public String getDay() {
            return day;
        }

        public void setDay(String day) {
            this.day = day;
        }

        public String getWeatherIcon() {
            return weatherIcon;
        }

        public void setWeatherIcon(String weatherIcon) {
            this.weatherIcon = weatherIcon;
        }
    }
}
